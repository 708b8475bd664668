package com.j5.android.simplelist.free.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderClient;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.j5.android.j5adhelper.J5AdHelper;
import com.j5.android.j5adhelper.JSONReader;
import com.j5.android.simplelist.free.R;
import com.j5.android.simplelist.free.contentprovider.NotesContentProvider;
import com.j5.android.simplelist.free.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class ManageDataFree extends Activity {

	private final static String TAG = ManageDataFree.class.getSimpleName();

	private Button exportDbToSdButton;
	private Button importDbFromSdButton;
	private J5AdHelper adHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.manage_data);

		exportDbToSdButton = (Button)findViewById(R.id.exportdbtosdbutton);
		exportDbToSdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG,"exporting database to external storage");

				// add Yes/No Selection Dialog
				new AlertDialog.Builder(ManageDataFree.this)
				.setMessage(getString(R.string.export_confirm_message))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (isExternalStorageAvail()) {
							Log.i(TAG,"exporting database to external storage");

							new ExportDatabaseTask().execute();
						} else {
							Toast.makeText(ManageDataFree.this, getString(R.string.export_no_external_storage), Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// User clicked Cancel
					}
				})
				.show();

			}
		});

		importDbFromSdButton = (Button)findViewById(R.id.importdbfromsdbutton);
		importDbFromSdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// add Yes/No Selection Dialog
				new AlertDialog.Builder(ManageDataFree.this)
				.setMessage(getString(R.string.import_confirm_message))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (isExternalStorageAvail()) {

							Log.i(TAG, "importing database from external storage, and resetting database");
							new ImportDatabaseTask().execute();

							SystemClock.sleep(500);
						} else {
							Toast.makeText(ManageDataFree.this, getString(R.string.import_no_external_storage), Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// User clicked Cancel
					}
				})
				.show();
			}
		});

		setupAds();

	}

	private void setupAds() {
		// For ads
		// Create a hashtable enumerating the identifiers of ad views
		HashMap<String, Integer> bannersIDs = new HashMap<String, Integer>();
		bannersIDs.put("AMAZON", R.id.amazonAdView);
		bannersIDs.put("ADMOB", R.id.adView);
		bannersIDs.put("HOUSE", R.id.houseAdView);

		// Get ad data from the JSON file in /res/raw
		JSONObject adProviders = JSONReader.readJSONObject(this, R.raw.j5_ad_data);

		if (adProviders != null) {
			adHelper = new J5AdHelper(this, adProviders, bannersIDs);
			adHelper.setupAds();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (adHelper != null) adHelper.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// handle back button click
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ManageDataFree.this, NotesViewActivityFree.class);
			startActivity(intent);
			finish();

		}

		return super.onKeyDown(keyCode, event);
	}

	private boolean isExternalStorageAvail() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) { 
			// We can read and write the external storage media
			return true;
		} else {
			// Something else is wrong. It may be one of many other states, but all we need
			// to know is that we can't use it
			return false;
		}
	}

	private class ExportDatabaseTask extends AsyncTask<Void, Void, Boolean> {
		private final ProgressDialog dialog = new ProgressDialog(ManageDataFree.this);

		// can use UI thread here
		protected void onPreExecute() {
			this.dialog.setMessage(getString(R.string.export_message));
			this.dialog.show();
		}

		// automatically done on worker thread (separate from UI thread)
		protected Boolean doInBackground(final Void... params) {

			// back up database file

			File dbFile = getDatabasePath("notes.db");

			File exportDir = new File(Environment.getExternalStorageDirectory(), "databasedata");
			if (!exportDir.exists()) {
				Log.i(TAG,"creating folder databasedata on sd card");
				exportDir.mkdirs();
			}
			File file = new File(exportDir, dbFile.getName());

			try {
				file.createNewFile();
				FileUtil.copyFile(dbFile, file);
				return true;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				return false;
			}
		}

		// can use UI thread here
		protected void onPostExecute(final Boolean success) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}

			Intent intent = new Intent(ManageDataFree.this, NotesViewActivityFree.class);
			ManageDataFree.this.startActivity(intent);
			ManageDataFree.this.finish();
			if (success) {
				Toast.makeText(ManageDataFree.this, getString(R.string.export_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ManageDataFree.this, getString(R.string.export_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class ImportDatabaseTask extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(ManageDataFree.this);

		// can use UI thread here
		protected void onPreExecute() {
			this.dialog.setMessage(getString(R.string.import_message));
			this.dialog.show();
		}

		// automatically done on worker thread (separate from UI thread)
		protected String doInBackground(final Void... params) {

			// import database in backup file

			File dbBackupFile = new File(Environment.getExternalStorageDirectory()+"/databasedata/notes.db");
			if (!dbBackupFile.exists()) {
				return getString(R.string.error_backupfile_not_exist);
			}

			if (!dbBackupFile.canRead()) {
				return getString(R.string.error_backupfile_not_readable);
			}

			File dbFile = getDatabasePath("notes.db");
			// the backup is copied beside the database first, so a failed copy leaves the database as it was
			File importFile = new File(dbFile.getPath() + ".import");

			try {
				FileUtil.copyFile(dbBackupFile, importFile);
				if (dbFile.exists()) {
					dbFile.delete();
				}
				if (!importFile.renameTo(dbFile)) {
					throw new IOException("cannot replace " + dbFile);
				}
				// force a new db connection on the replaced database file
				ContentProviderClient client = ManageDataFree.this.getContentResolver().
						acquireContentProviderClient("com.j5.android.simplelist.free.contentprovider.notescontentprovider");
				NotesContentProvider contentProvider = (NotesContentProvider)client.getLocalContentProvider();
				contentProvider.resetDbConnection();
				contentProvider.closeDb();
				client.release();
				
				return null;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				// an exception without a message still reports a failure, since null means success
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
		}

		// can use UI thread here
		protected void onPostExecute(final String errMsg) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}

			Intent intent = new Intent(ManageDataFree.this, NotesViewActivityFree.class);
			ManageDataFree.this.startActivity(intent);
			ManageDataFree.this.finish();
			if (errMsg == null) {
				Toast.makeText(ManageDataFree.this, getString(R.string.import_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ManageDataFree.this, getString(R.string.import_failed) + " : " + errMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
