/*
 * Drives the notes content provider through the application's ContentResolver. The tests cover
 * insert, query, update, delete and type lookups on the list and item URIs. They also check that
 * unknown URIs and bad inserts are refused, and that hand-built version 1 and 2 databases are
 * upgraded. Each Robolectric test gets a fresh application, so the first row inserted into a table
 * gets _id 1.
 */
package com.j5.android.simplelist.free.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition.NotesColumns;
import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition.NotesItemColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesContentProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Every value is put as its string form, so callers can pass numbers or text alike.
	 */
	private static ContentValues values(String column, Object value) {
		ContentValues values = new ContentValues();
		values.put(column, value.toString());
		return values;
	}

	private int count(Uri uri, String selection) {
		Cursor c = resolver.query(uri, null, selection, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void queryInsertUpdateDeleteAndTypeOnEachUri() {
		Uri note = resolver.insert(NotesColumns.CONTENT_URI, values("note_title", "Shop"));
		Uri item = resolver.insert(NotesItemColumns.CONTENT_URI, values("note_text", "milk"));
		resolver.insert(NotesItemColumns.CONTENT_URI, values("note_text", "eggs"));
		// insert returns the directory URI with the new row id appended, and the id is 1 for the
		// first row of each table.
		assertEquals(NotesColumns.CONTENT_URI + "/1", note.toString());
		assertEquals(NotesItemColumns.CONTENT_URI + "/1", item.toString());

		assertEquals(1, resolver.update(note, values("note_title", "Food"), null, null));
		Cursor c = resolver.query(note, new String[] { "note_title" }, null, null, null);
		c.moveToFirst();
		assertEquals("Food", c.getString(0));
		c.close();
		// An update on the item directory URI with no selection touches both items and returns 2.
		// The item URI combined with "striked=1" then still finds milk.
		assertEquals(2, resolver.update(NotesItemColumns.CONTENT_URI, values("striked", 1), null, null));
		assertEquals(1, count(item, "striked=1"));

		// Deleting milk by its id URI leaves only eggs; the directory delete then removes eggs,
		// and a selection-based delete removes the renamed list.
		assertEquals(1, resolver.delete(item, null, null));
		assertEquals(1, count(NotesItemColumns.CONTENT_URI, null));
		assertEquals(1, resolver.delete(NotesItemColumns.CONTENT_URI, null, null));
		assertEquals(1, resolver.delete(NotesColumns.CONTENT_URI, "note_title='Food'", null));
		assertEquals(0, count(NotesColumns.CONTENT_URI, null));

		// Directory URIs must map to CONTENT_TYPE and id URIs to CONTENT_ITEM_TYPE.
		assertEquals(NotesColumns.CONTENT_TYPE, resolver.getType(NotesColumns.CONTENT_URI));
		assertEquals(NotesColumns.CONTENT_ITEM_TYPE, resolver.getType(note));
		assertEquals(NotesItemColumns.CONTENT_TYPE, resolver.getType(NotesItemColumns.CONTENT_URI));
		assertEquals(NotesItemColumns.CONTENT_ITEM_TYPE, resolver.getType(item));
	}

	@Test
	public void unknownUrisAndFailedInsertsAreRefused() {
		// The last segment is not a number, so the URI matches nothing the provider knows and the
		// query throws.
		Uri unknown = Uri.parse("content://" + NotesTableDefinition.AUTHORITY + "/notes/abc");
		Uri note = resolver.insert(NotesColumns.CONTENT_URI, values("note_title", "Shop"));
		try {
			resolver.query(unknown, null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// Inserting into an id URI must be refused.
			resolver.insert(note, values("note_title", "x"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// Inserting a list with an _id that already exists fails, and the failure surfaces as
			// IllegalArgumentException.
			resolver.insert(NotesColumns.CONTENT_URI, values("_id", note.getLastPathSegment()));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// None of the refused calls may have added an item row.
		assertEquals(0, count(NotesItemColumns.CONTENT_URI, null));
	}

	/**
	 * Writes notes.db by hand at the given user version with an older item schema, then closes it
	 * so that the provider's next call opens and upgrades it. Version 1 has neither alarm_time nor
	 * completed_time, and version 2 has alarm_time only. The update and the count prove that both
	 * columns now exist and that the 'kept' row survived.
	 */
	private void upgradeFrom(int version, String itemColumns) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("notes.db"), null);
		db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, note_title TEXT, creation_date INTEGER,"
				+ " order_by INTEGER, percent_complete INTEGER, modified_date INTEGER)");
		db.execSQL("CREATE TABLE notes_items (_id INTEGER PRIMARY KEY, note_text TEXT, striked INTEGER,"
				+ " order_by INTEGER, note_id TEXT" + itemColumns + ")");
		db.execSQL("INSERT INTO notes_items (note_text) VALUES ('kept')");
		db.setVersion(version);
		db.close();

		ContentValues done = values("completed_time", 5);
		done.put("alarm_time", 7);
		// A count of 1 shows that the pre-upgrade row is still there.
		assertEquals(1, resolver.update(NotesItemColumns.CONTENT_URI, done, "note_text='kept'", null));
		assertEquals(1, count(NotesItemColumns.CONTENT_URI, "alarm_time=7 AND completed_time=5"));
	}

	@Test
	public void upgradesVersionOneDatabase() {
		upgradeFrom(1, "");
	}

	@Test
	public void upgradesVersionTwoDatabase() {
		upgradeFrom(2, ", alarm_time INTEGER");
	}
}
