/*
 * Shows the user's lists as rows with a title, a completion bar and a "last updated" age, all read
 * from the notes content provider. New lists come from the text field, by the enter key or the add
 * button. Each new list gets the next order value and opens in NoteItemsViewActivityFree. A long
 * press offers edit, delete, rename, send and move up/down, each acting on a row position in the
 * shared notesCursor. Every change, and every return from a started activity, ends in fillData,
 * which re-queries and rebinds the list. The menu opens data management and, in a class named
 * NotesViewActivityPro, runs an import that copies every note and its items from the free provider
 * on a background thread.
 */
package com.j5.android.simplelist.free.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.Toast;

import com.j5.android.j5adhelper.J5AdHelper;
import com.j5.android.j5adhelper.JSONReader;
import com.j5.android.library.quickaction.ui.ActionItem;
import com.j5.android.library.quickaction.ui.QuickAction;
import com.j5.android.simplelist.free.R;
import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class NotesViewActivityFree extends ListActivity {

	/**
	 * Authority of the free app's provider; the import query and the menu's presence check both
	 * build their notes and note_items URIs from it.
	 */
	public static final String FREE_AUTHORITY = "com.j5.android.simplelist.free.contentprovider.notescontentprovider";
	private static final String TAG = NotesViewActivityFree.class.getSimpleName();
	private static final int MENU_IMPORT = Menu.FIRST;
	private static final int MENU_MANAGE_DATA = Menu.FIRST + 1;
	/**
	 * Compared case-insensitively with the runtime class's simple name, so only a subclass named
	 * this way gets the import menu entry.
	 */
	private static final String PRO_CLASS = "NotesViewActivityPro";

	protected ListView list;
	/**
	 * Request codes for the item screen; onActivityResult ignores them and refreshes for any
	 * result.
	 */
	private int NEW_CODE = 1;
	private int EDIT_CODE = 2;

	/**
	 * Cursor behind the current adapter; clicks and quick actions read _id, title and order_by
	 * from it by list position, and fillData replaces it.
	 */
	private Cursor notesCursor;
	private J5AdHelper adHelper;
	/**
	 * Created by importThread on the UI thread, then advanced and cancelled by importData on the
	 * background thread.
	 */
	private ProgressDialog progress = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_layout);
		list = getListView();

		// Returning true marks the long press as handled once the quick action menu is shown.
		list.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
				onLongListItemClick(v, pos, id);
				return true;
			}
		});

		// Allow pressing enter to create a new list
		EditText addNoteText = (EditText) findViewById(R.id.addText);

		addNoteText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Acting only on ACTION_DOWN adds one list per press even though the key-up also
				// arrives; returning true keeps the enter key out of the text.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Perform action on key press
					onAddListClick();
					return true;
				}
				return false;
			}
		});

		fillData();
		setupAds();
		
		AppRater.app_launched(this);
	}

	/**
	 * Maps each ad provider key to its banner view. If the raw JSON config can't be read, adHelper
	 * stays null and onDestroy skips it.
	 */
	private void setupAds() {
		HashMap<String, Integer> bannersIDs = new HashMap<String, Integer>();
		bannersIDs.put("AMAZON", R.id.amazonAdView);
		bannersIDs.put("ADMOB", R.id.adView);
		bannersIDs.put("HOUSE", R.id.houseAdView);
		JSONObject adProviders = JSONReader.readJSONObject(this, R.raw.j5_ad_data);
		if(adProviders!=null) {
			adHelper = new J5AdHelper(this, adProviders,
					bannersIDs);
			adHelper.setupAds();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The query here only tests whether the free provider is reachable; a null cursor hides
		// the import entry.
		Uri uri = Uri.parse("content://"+FREE_AUTHORITY+"/notes");
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		menu.add(0, MENU_MANAGE_DATA, 0, R.string.manage_data).setIcon(android.R.drawable.ic_menu_save);
		if (getClass().getSimpleName().equalsIgnoreCase(PRO_CLASS) && cursor != null) {
			// Only show import when the free app is installed
			menu.add(0, MENU_IMPORT, 0, R.string.import_text).setIcon(android.R.drawable.ic_menu_upload);
		}
		// The cursor is used only as a presence check, so it is closed straight away.
		if (cursor != null) {
			cursor.close();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored and true is returned for any item, handled or not.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_MANAGE_DATA:
			backupData();
			break;
		case MENU_IMPORT:
			importThread();
			break;
		}
		return true;

	}

	/**
	 * Finishes this activity after starting the data screen, so this list screen is no longer on
	 * the back stack.
	 */
	private void backupData() {
		Intent intent = new Intent(NotesViewActivityFree.this, ManageDataFree.class);

		startActivity(intent);
		finish();
	}

	/**
	 * The dialog can't be dismissed by the user; its maximum is left for importData to set once
	 * the note count is known.
	 */
	private void importThread() {

		progress = new ProgressDialog(NotesViewActivityFree.this);
		progress.setCancelable(false);
		progress.setMessage("Importing");
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setProgress(0);
		progress.show();
		Thread background = new Thread(new Runnable() {

			public void run() {
				importData();
			}
		});

		background.start();
	}

	/**
	 * Copies each free note into this app's notes URI without its _id, so the provider assigns a
	 * new one. That new id, from the returned URI, becomes the note_id of the copied items.
	 * Example: free note 7 is inserted as .../12, and every item with note_id '7' is inserted with
	 * note_id "12".
	 */
	private void importData() {
		Uri uri = Uri.parse("content://"+FREE_AUTHORITY+"/notes");
		Cursor notes_cursor = getContentResolver().query(uri, null, null, null, null);
		// One progress step per note, so the bar reaches its maximum after the last note's items
		// are copied.
		progress.setMax(notes_cursor.getCount());
		notes_cursor.moveToFirst();

		while (!notes_cursor.isAfterLast()) {
			Integer note_id = notes_cursor.getInt(notes_cursor.getColumnIndex("_id"));
			String note_title = notes_cursor.getString(notes_cursor
					.getColumnIndex("note_title"));
			Long creation_date = notes_cursor.getLong(notes_cursor
					.getColumnIndex("creation_date"));
			Integer order_by = notes_cursor.getInt(notes_cursor.getColumnIndex("order_by"));
			Integer percentComplete = notes_cursor.getInt(notes_cursor.getColumnIndex("percent_complete"));
			Long modifiedDate = notes_cursor.getLong(notes_cursor.getColumnIndex("modified_date"));

			Log.d(TAG, "IMPORTING :note id = " + note_id + " note_text=" + note_title);
			ContentValues note_values = new ContentValues();
			note_values.put("creation_date", creation_date);
			note_values.put("modified_date", modifiedDate);
			note_values.put("note_title", note_title);
			note_values.put("order_by", order_by);
			note_values.put("percent_complete", percentComplete);
			Uri newNoteId = getContentResolver().insert(NotesTableDefinition.NotesColumns.CONTENT_URI, note_values);
			String str_newNoteId = newNoteId.getLastPathSegment();
			
			// Also copy all the note_items

			Uri note_item_uri = Uri.parse("content://"+FREE_AUTHORITY+"/note_items");
			// The old id is quoted as a string literal in the selection against the free
			// provider's items.
			String sqlSelect = "note_id='" + note_id + "'";
			Cursor note_items_cursor = getContentResolver().query(note_item_uri, null, sqlSelect, null, null);
			note_items_cursor.moveToFirst();
			while (!note_items_cursor.isAfterLast()) {
				String note_text = note_items_cursor.getString(note_items_cursor
						.getColumnIndex("note_text"));

				Integer striked = note_items_cursor.getInt(note_items_cursor.getColumnIndex("striked"));
				Integer item_order_by = note_items_cursor.getInt(note_items_cursor
						.getColumnIndex("order_by"));

				Log.d(TAG, "   IMPORTING :note item = " + note_text);
				ContentValues note_item_values = new ContentValues();
				note_item_values.put("note_id", str_newNoteId);
				note_item_values.put("note_text", note_text);
				note_item_values.put("striked", striked);
				note_item_values.put("order_by", item_order_by);

				// Optional columns, copied only when the source has them
				try {
					// getColumnIndex returns -1 when the source lacks the column, so the value is
					// left out; any exception is swallowed so the item is still inserted.
					int col_index = note_items_cursor.getColumnIndex("alarm_time");
					if (col_index != -1) {
						Long alarm_time = note_items_cursor.getLong(col_index);
						note_item_values.put("alarm_time", alarm_time);
					}
				} catch (Exception e) {

				}

				try {
					int col_index = note_items_cursor.getColumnIndex("completed_time");
					if (col_index != -1) {
						Long complete_time = note_items_cursor.getLong(col_index);
						note_item_values.put("completed_time", complete_time);
					}
				} catch (Exception e) {

				}

				getContentResolver().insert(NotesTableDefinition.NotesItemColumns.CONTENT_URI, note_item_values);
				note_items_cursor.moveToNext();
			}
			note_items_cursor.close();
			
			progress.incrementProgressBy(1);
			notes_cursor.moveToNext();
		}
		notes_cursor.close();
		// Removes the dialog once every note has been copied.
		progress.cancel();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Any return from the item screen, new or edited, re-queries so titles, completion and dates
	 * show the latest values.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Just refresh the list of notes
		fillData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Null when the ad config was missing and setupAds created no helper.
		if (adHelper != null)
			adHelper.destroy();

	}

	private void fillData() {

		Log.i(TAG, "fill noteslist");
		// Each refresh makes a new cursor and adapter. startManagingCursor ties the cursor to this
		// activity's lifecycle; the one it replaces is released.
		if (notesCursor != null) {
			stopManagingCursor(notesCursor);
			notesCursor.close();
		}
		notesCursor = getContentResolver().query(NotesTableDefinition.NotesColumns.CONTENT_URI, null, null, null, null);
		startManagingCursor(notesCursor);

		// from and to pair up by index: column i is bound into view id i.
		String[] from = new String[] { "note_title", "percent_complete",
				"modified_date" };
		int[] to = new int[] { R.id.note_title, R.id.percent_complete, R.id.note_modified_date };
		SimpleCursorAdapter results = new SimpleCursorAdapter(this, R.layout.notes_row_item, notesCursor, from, to);

		// Returning true for the date and completion views stops the adapter's default binding.
		// note_title falls through with false, so the adapter sets its text itself.
		results.setViewBinder(new ViewBinder() {

			@Override
			public boolean setViewValue(View aView, Cursor aCursor, int aColumnIndex) {
				boolean bound = false;

				switch (aView.getId()) {
				case R.id.note_modified_date:
					// modified_date is stored as epoch milliseconds, as createNewList writes it.
					Long modifiedDateLong = aCursor.getLong(aColumnIndex);
					TextView textView = (TextView) aView;

					Date modifiedDate = new Date(modifiedDateLong.longValue());

					String s = getElapsedTime(modifiedDate);
					textView.setText(getString(R.string.lastupdated) + " " + s);
					bound = true;
					break;
				case R.id.percent_complete:
					bound = true;
					ProgressBar progressBar = (ProgressBar) aView.findViewById(R.id.percent_complete);
					// notesCursor is the cursor this adapter was built on, so it already sits on
					// the row being bound.
					int percentage = notesCursor.getInt(notesCursor.getColumnIndex("percent_complete"));
					// A maximum of 100 makes the stored percent_complete map directly onto the
					// bar.
					progressBar.setMax(100);
					progressBar.setProgress(percentage);

					break;
				}

				return bound;
			}
		});

		setListAdapter(results);
	}

	/* Create a string which shows the elapsed time since the specified date */
	public String getElapsedTime(Date updated) {

		String lastUpdated;

		// Each unit below is a long division truncated before widening to float. Example:
		// 5,400,000 ms gives minutes 90, hours 1 and days 0, so the text is the one-hour plural. A
		// modified date in the future gives a negative duration and falls through to the seconds
		// branch.
		long duration = System.currentTimeMillis() - updated.getTime();

		float seconds = duration / 1000;
		float minutes = duration / (1000 * 60);
		float hours = duration / (1000 * 60 * 60);
		float days = duration / (1000 * 60 * 60 * 24);
		float months = 0; // approx
		float years = 0; // approx

		// Months count only after 30 full days. Example: 45 days gives 1.5, cast to 1 month, while
		// exactly 30 days still shows as 30 days.
		if (days > 30) {
			months = days / 30;
		}

		// Past 365 days the year count wins. Example: 400 days gives about 1.1, shown as 1 year;
		// 365 days shows as 12 months.
		if (days > 365) {
			years = days / 365;
		}

		// The largest non-zero unit is chosen; its truncated count serves both as the plural
		// quantity and as the format argument.
		if (years > 0) {
			lastUpdated = getResources().getQuantityString(R.plurals.lastupdate_years, (int) years, (int) years);
		} else if (months > 0) {
			lastUpdated = getResources().getQuantityString(R.plurals.lastupdate_months, (int) months, (int) months);
		} else if (days > 0) {
			lastUpdated = getResources().getQuantityString(R.plurals.lastupdate_days, (int) days, (int) days);
		} else if (hours > 0) {
			lastUpdated = getResources().getQuantityString(R.plurals.lastupdate_hours, (int) hours, (int) hours);
		} else if (minutes > 0) {
			lastUpdated = getResources().getQuantityString(R.plurals.lastupdate_minutes, (int) minutes, (int) minutes);
		} else {
			lastUpdated = getResources().getQuantityString(R.plurals.lastupdate_seconds, (int) seconds, (int) seconds);
		}

		return lastUpdated;
	}

	/**
	 * Call the quick action dialog
	 */
	protected void onLongListItemClick(View v, final int pos, long id) {

		if (v != null) {

			final QuickAction qa = new QuickAction(v);
			// Each action captures this cursor and position and runs later against them, after the
			// menu is dismissed.
			final Cursor c = notesCursor;
			final int position = pos;

			// add edit action
			ActionItem editNote = new ActionItem();
			editNote.setTitle(getString(R.string.edit));
			editNote.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_edit));
			editNote.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					qa.dismiss();
					openList(c, position);
				}
			});
			qa.addActionItem(editNote);

			// add delete action
			ActionItem delete = new ActionItem();
			delete.setTitle(getString(R.string.delete));
			delete.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_delete));
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					qa.dismiss();
					deleteNotesConfirmation(c, position);
				}
			});
			qa.addActionItem(delete);

			// add rename action
			ActionItem rename = new ActionItem();
			rename.setTitle(getString(R.string.rename));
			rename.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_manage));
			rename.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					qa.dismiss();
					renameNotesConfirmation(c, position);
				}
			});
			qa.addActionItem(rename);

			// add send action
			ActionItem send = new ActionItem();
			send.setTitle(getString(R.string.send));
			send.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_send));
			send.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					qa.dismiss();
					sendList(c, position);
				}
			});
			qa.addActionItem(send);

			// add move up action
			ActionItem moveUp = new ActionItem();
			moveUp.setTitle(getString(R.string.up));
			moveUp.setIcon(getResources().getDrawable(R.drawable.ic_menu_up));
			moveUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					qa.dismiss();
					// Moving the first row up passes -1, which moveListPositions wraps to the last
					// row.
					moveListPositions(c, position, position - 1);
				}
			});
			qa.addActionItem(moveUp);

			// add move down action
			ActionItem moveDown = new ActionItem();
			moveDown.setTitle(getString(R.string.down));
			moveDown.setIcon(getResources().getDrawable(R.drawable.ic_menu_down));
			moveDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					qa.dismiss();
					moveListPositions(c, position, position + 1);
				}
			});
			qa.addActionItem(moveDown);

			qa.setAnimStyle(QuickAction.ANIM_AUTO);
			qa.show();
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// A plain tap takes the same path as the quick action's edit.
		openList(notesCursor, position);
	}

	public void openList(Cursor cursor, int position) {

		// Negative positions are ignored; otherwise the row's _id and title go to the item screen
		// as string extras.
		if (position >= 0) {
			cursor.moveToPosition(position);
			String _id = cursor.getString(cursor.getColumnIndex("_id"));
			String title = cursor.getString(cursor.getColumnIndex("note_title"));
			Intent i = new Intent(this, NoteItemsViewActivityFree.class);
			Bundle bundle = new Bundle();
			bundle.putString("_id", _id);
			bundle.putString("title", title);
			i.putExtras(bundle);
			// EDIT_CODE makes onActivityResult refresh the list on return.
			startActivityForResult(i, EDIT_CODE);
		}
	}

	public void sendList(Cursor cursor, int position) {

		String title = "";
		String messageBody = "";
		// With a negative position nothing is queried, and the share intent goes out with an empty
		// subject and body.
		if (position >= 0) {
			cursor.moveToPosition(position);
			String _id = cursor.getString(cursor.getColumnIndex("_id"));
			title = cursor.getString(cursor.getColumnIndex("note_title"));

			String sqlSelect = "note_id='" + _id + "'";
			// Items are read in ascending order_by, so the body lists them in their stored order,
			// one per line.
			Cursor note_items_cursor = getContentResolver().query(NotesTableDefinition.NotesItemColumns.CONTENT_URI, null, sqlSelect, null,
					"order_by ASC");
			note_items_cursor.moveToFirst();
			while (!note_items_cursor.isAfterLast()) {
				String note_text = note_items_cursor.getString(note_items_cursor.getColumnIndex("note_text"));
				messageBody = messageBody + note_text + System.getProperty("line.separator");
				note_items_cursor.moveToNext();
			}
			note_items_cursor.close();
		}

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);
		emailIntent.setType("text/plain");

		try {
			// The chooser lets the user pick a client; if no activity can handle it, a toast is
			// shown instead.
			startActivity(Intent.createChooser(emailIntent, getString(R.string.select_send_client)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, getString(R.string.send_client_does_not_exist), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Confirmation Dialog for Deleting a Note
	 */
	public void deleteNotesConfirmation(final Cursor cursor, final int pos) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.delete_note_title));
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setMessage(getString(R.string.delete_note_message));

		// The delete runs only from the OK button; cancel just closes the dialog.
		alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				deleteNote(cursor, pos);
			}
		});

		alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				dialog.cancel();
			}
		});
		alert.show();
	}

	/**
	 * Perform the delete
	 */
	public void deleteNote(Cursor cursor, int pos) {

		// The _id must be read before fillData runs, because fillData replaces and closes the
		// cursor.
		cursor.moveToPosition(pos);
		int id = cursor.getInt(cursor.getColumnIndex("_id"));

		String sqlSelect = "_id='" + id + "'";

		// The note row is deleted by _id, then every item whose note_id matches it.
		getContentResolver().delete(NotesTableDefinition.NotesColumns.CONTENT_URI, sqlSelect, null);
		sqlSelect = "note_id='" + id + "'";

		getContentResolver().delete(NotesTableDefinition.NotesItemColumns.CONTENT_URI, sqlSelect, null);

		fillData();
	}

	/**
	 * Confirmation Dialog for Renaming a Note
	 */
	public void renameNotesConfirmation(final Cursor cursor, final int pos) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getText(R.string.rename_note_title));
		alert.setIcon(android.R.drawable.ic_dialog_info);
		alert.setMessage(getText(R.string.rename_note_message));

		// Set an EditText view to get user input
		cursor.moveToPosition(pos);
		// The current title is read when the dialog is built, both to prefill the field and for
		// renameNote to compare against.
		final String old_value = cursor.getString(cursor.getColumnIndex("note_title"));
		final EditText input = new EditText(this);
		input.setText(old_value);
		alert.setView(input);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Surrounding whitespace is trimmed before the value is checked.
				String new_value = input.getText().toString().trim();

				renameNote(cursor, pos, old_value, new_value);
			}
		});

		alert.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				dialog.cancel();
			}
		});
		alert.show();
	}

	/**
	 * Perform the rename
	 */
	public void renameNote(Cursor cursor, int pos, String old_value, String new_value) {

		// An empty or unchanged title skips the update and the refresh. Example: "Groceries "
		// trimmed equals the old "Groceries", so nothing is written.
		if (new_value != null && new_value.length() > 0 && new_value.equals(old_value) == false) {
			cursor.moveToPosition(pos);
			int id = cursor.getInt(cursor.getColumnIndex("_id"));

			ContentValues values = new ContentValues();
			values.put("note_title", new_value);
			// The update targets the single-row URI with the id appended, so no selection is
			// needed.
			Uri listId = Uri.withAppendedPath(NotesTableDefinition.NotesColumns.CONTENT_URI, new Integer(id).toString());
			getContentResolver().update(listId, values, null, null);

			fillData();
		}
	}

	public void onHelpClick(View v) {
		// Opens the help page in whichever app handles ACTION_VIEW for the URL.
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/simple-list.html"));
		startActivity(viewIntent);

	}

	public void onAddListClick(View v) {
		// The button handler and the enter key share one path through the no-argument overload.
		onAddListClick();
	}

	public void onAddListClick() {

		EditText listName = (EditText) findViewById(R.id.addText);
		String value = listName.getText().toString().trim();
		this.createNewList(value);

		// The field is cleared and the keyboard hidden even when the text was empty and no list
		// was made.
		listName.setText("");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(listName.getWindowToken(), 0);
	}

	public void createNewList(String listName) {
		// Only create list if it has >0 characters
		if (listName.length() > 0) {

			// The order value is taken before the insert, so the new list gets one more than the
			// highest existing value.
			int sort_order = getNextSortOrder();
			ContentValues values = new ContentValues();
			Date now = new Date();
			values.put("creation_date", now.getTime());
			values.put("modified_date", now.getTime());
			values.put("note_title", listName);
			values.put("order_by", sort_order);

			// The new row's id is the last path segment of the returned URI, and it is passed on
			// so the item screen opens that list.
			Uri listId = getContentResolver().insert(NotesTableDefinition.NotesColumns.CONTENT_URI, values);

			// Open the new list to add items
			Intent i = new Intent(this, NoteItemsViewActivityFree.class);
			Bundle bundle = new Bundle();
			bundle.putString("_id", listId.getLastPathSegment());
			bundle.putString("title", listName);
			i.putExtras(bundle);
			startActivityForResult(i, NEW_CODE);
		}
	}

	/**
	 * Returns the sort order for a new list: one above the current highest, or 0 if there are none
	 * 
	 * @return int
	 */
	protected int getNextSortOrder() {

		// Find the maximum sort order so we know which sort order to assign to the new note.

		ContentResolver resolver = getContentResolver();

		// Descending order puts the largest order_by first. Example: values 0, 3 and 4 give 5; an
		// empty table leaves 0.
		Cursor countCursor = resolver.query(NotesTableDefinition.NotesColumns.CONTENT_URI, null, null, null, "order_by DESC");
		int id = 0;
		if (countCursor.moveToFirst()) {
			id = countCursor.getInt(countCursor.getColumnIndex("order_by"));
			id = id + 1;
		}

		countCursor.close();

		return id;
	}

	/**
	 * This works for any two items; moving past either end wraps around
	 */
	public void moveListPositions(final Cursor cursor, int pos1, int pos2) {

		// Out-of-range targets wrap. With 3 rows, a target of -1 becomes 2 and a target of 3
		// becomes 0, so moving the first row up swaps it with the last.
		if (pos2 < 0) {
			pos2 = cursor.getCount() - 1;
		}
		

		 if (pos2 >=cursor.getCount()) {
			pos2 = 0;
		}

		// Get the SORT ORDER for each
		cursor.moveToPosition(pos1);
		int id1 = cursor.getInt(cursor.getColumnIndex("_id"));
		int positionValue1 = cursor.getInt(cursor.getColumnIndex("order_by"));

		// Both rows are read from the same cursor before either update, so the two values being
		// swapped come from one snapshot.
		cursor.moveToPosition(pos2);
		int id2 = cursor.getInt(cursor.getColumnIndex("_id"));
		int positionValue2 = cursor.getInt(cursor.getColumnIndex("order_by"));

		Uri uri;
		ContentValues values;

		// The two rows swap their stored order values, which after a delete no longer equal the
		// cursor positions.
		uri = Uri.withAppendedPath(NotesTableDefinition.NotesColumns.CONTENT_URI, new Integer(id1).toString());
		values = new ContentValues();
		// Example: row id1 with order 3 and row id2 with order 7 end with id1 at 7 and id2 at 3.
		values.put("order_by", positionValue2);

		Log.d(TAG, "swapTaskPositions values.put(SORT_ORDER, positionValue2)" + positionValue2);
		getContentResolver().update(uri, values, null, null);

		uri = Uri.withAppendedPath(NotesTableDefinition.NotesColumns.CONTENT_URI, new Integer(id2).toString());
		values = new ContentValues();
		values.put("order_by", positionValue1);
		Log.d(TAG, "swapTaskPositions values.put(SORT_ORDER, positionValue1)" + positionValue1);
		getContentResolver().update(uri, values, null, null);

		// Rebuilding the cursor shows the swapped rows and gives later actions a fresh cursor.
		fillData();

	}

}
