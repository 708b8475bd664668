package com.j5.android.simplelist.free.ui;

import static com.j5.android.simplelist.free.ui.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.j5.android.simplelist.free.R;
import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition.NotesColumns;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageDataFreeTest {

	/**
	 * The backup path that export writes and import reads.
	 */
	private final File backup = new File(Environment.getExternalStorageDirectory(), "databasedata/notes.db");

	/** Opens Manage data from the lists screen's menu and confirms the given button's question. */
	private ManageDataFree run(int button) throws Exception {
		NotesViewActivityFree lists = launch();
		menu(lists, R.string.manage_data);
		ManageDataFree manage = follow(lists, ManageDataFree.class);
		click(manage, button);
		answer(DialogInterface.BUTTON_POSITIVE);
		return manage;
	}

	private void waitForToast(final int text) throws InterruptedException {
		// The toast is matched by prefix because failure toasts append their reason, as the test
		// for a missing backup shows.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith(app().getString(text)));
	}

	/** The title of the first list in the given database file. */
	private static String firstTitle(File file) {
		// The file is opened read-only so that the check cannot change it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT note_title FROM notes", null);
		c.moveToFirst();
		String title = c.getString(0);
		db.close();
		return title;
	}

	@Test
	public void exportCopiesTheDatabaseToExternalStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		insertList("Shop", 0, 0, 0);
		ManageDataFree manage = run(R.string.export_db);
		waitForToast(R.string.export_success);
		// A successful export finishes the screen and starts the lists screen.
		assertTrue(manage.isFinishing());
		assertEquals(NotesViewActivityFree.class.getName(),
				shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Shop", firstTitle(backup));
	}

	@Test
	public void importBringsBackTheExportedLists() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		insertList("Shop", 0, 0, 0);
		run(R.string.export_db);
		waitForToast(R.string.export_success);
		// Every list is deleted, so any "Shop" seen after import can only come from the backup.
		app().getContentResolver().delete(NotesColumns.CONTENT_URI, null, null);

		ManageDataFree manage = run(R.string.import_db);
		waitForToast(R.string.import_success);
		// Builds the lists screen from the intent that Manage data started, so that its rows can
		// be read.
		NotesViewActivityFree lists = Robolectric.buildActivity(NotesViewActivityFree.class,
				shadowOf(manage).getNextStartedActivity()).setup().get();
		assertEquals(Arrays.asList("Shop"), rows(lists, R.id.note_title));
	}

	@Test
	public void importWithoutBackupFailsWithItsReason() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		run(R.string.import_db);
		waitForToast(R.string.import_failed);
		// The failure toast ends with the reason that the backup file does not exist.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app().getString(R.string.error_backupfile_not_exist)));
	}

	@Test
	public void importThatCannotReadTheBackupKeepsTheLists() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		insertList("Shop", 0, 0, 0);
		// mkdirs turns the backup path into a directory, so import cannot read it as a database
		// file.
		backup.mkdirs();
		run(R.string.import_db);
		waitForToast(R.string.import_failed);
		// The app's own database must still hold "Shop" after the failed import.
		assertEquals("Shop", firstTitle(app().getDatabasePath("notes.db")));
	}

	@Test
	public void withoutExternalStorageNeitherRuns() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ManageDataFree manage = run(R.string.export_db);
		// With storage removed, each action shows its own no-storage toast, no backup is written
		// and the screen stays open.
		assertEquals(app().getString(R.string.export_no_external_storage), ShadowToast.getTextOfLatestToast());
		click(manage, R.string.import_db);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app().getString(R.string.import_no_external_storage), ShadowToast.getTextOfLatestToast());
		assertTrue(!backup.exists() && !manage.isFinishing());
	}
}
