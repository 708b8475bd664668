/*
 * Robolectric tests drive the lists screen through the Ui helpers. They seed lists and items
 * straight into the content provider, act on the screen by typing, taps, long-press popup actions
 * and dialog buttons, then check the rows shown, the activities started and what the provider
 * holds. Each call to getNextStartedActivity takes one intent from the shadow's queue, so a test
 * drains any intent it ignores before asserting on the next one.
 */
package com.j5.android.simplelist.free.ui;

import static com.j5.android.simplelist.free.ui.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j5.android.simplelist.free.R;
import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition.NotesColumns;
import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition.NotesItemColumns;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotesViewActivityFreeTest {

	/**
	 * One hour in milliseconds; the long literal keeps products such as 3 * 24 * HOUR in long
	 * arithmetic.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	@Test
	public void startListsListsInOrderWithBarAndLastUpdated() throws Exception {
		long now = System.currentTimeMillis();
		// Seeded out of order, with order_by 1 inserted before 0, so the expected First, Second
		// shows that rows sort by order_by and not by insert order.
		insertList("Second", 1, 50, now - 2 * HOUR);
		insertList("First", 0, 100, now - 3 * 24 * HOUR);
		NotesViewActivityFree lists = launch();
		// Typing creates a third list stamped now, so it reads "0 seconds ago" and sorts after the
		// seeded lists.
		type(lists, R.id.addText, "Groceries");

		assertEquals(Arrays.asList("First", "Second", "Groceries"), rows(lists, R.id.note_title));
		assertEquals(Arrays.asList("Last updated 3 days ago", "Last updated 2 hours ago", "Last updated 0 seconds ago"),
				rows(lists, R.id.note_modified_date));
		// Row 1 is Second, whose percent_complete of 50 shows as progress 50 out of a maximum of
		// 100.
		ProgressBar bar = (ProgressBar) row(lists, 1).findViewById(R.id.percent_complete);
		assertEquals(100, bar.getMax());
		assertEquals(50, bar.getProgress());
	}

	@Test
	public void elapsedTimePicksTheLargestWholeUnit() throws Exception {
		NotesViewActivityFree lists = launch();
		long now = System.currentTimeMillis();
		long day = 24 * HOUR;
		// Expected values show whole units truncated: 400 days gives 1 year, 45 days gives 1
		// month, 30 days stays 30 days, 90 minutes gives 1 hour, and one second short of an hour
		// gives 59 minutes.
		assertEquals("1 year ago", lists.getElapsedTime(new Date(now - 400 * day)));
		assertEquals("1 month ago", lists.getElapsedTime(new Date(now - 45 * day)));
		assertEquals("30 days ago", lists.getElapsedTime(new Date(now - 30 * day)));
		assertEquals("1 hour ago", lists.getElapsedTime(new Date(now - 90 * 60 * 1000L)));
		assertEquals("59 minutes ago", lists.getElapsedTime(new Date(now - HOUR + 1000)));
	}

	@Test
	public void createListStoresItAfterTheOthersAndOpensIt() throws Exception {
		NotesViewActivityFree lists = launch();
		type(lists, R.id.addText, "Tools");
		// Drains the intent from opening Tools, so the next read sees the one for Books.
		shadowOf(lists).getNextStartedActivity();
		((EditText) lists.findViewById(R.id.addText)).setText("Books");
		click(lists, R.string.description_add);

		Intent opened = shadowOf(lists).getNextStartedActivity();
		assertEquals(NoteItemsViewActivityFree.class.getName(), opened.getComponent().getClassName());
		assertEquals("Books", opened.getStringExtra("title"));
		Cursor c = app().getContentResolver().query(NotesColumns.CONTENT_URI, null, null, null, null);
		// The last row read back is Books, stored with order_by 1 after Tools at 0, and its _id
		// matches the extra passed to the items screen.
		c.moveToLast();
		assertEquals(opened.getStringExtra("_id"), c.getString(c.getColumnIndex("_id")));
		assertEquals(1, c.getInt(c.getColumnIndex("order_by")));

		// Blank input starts nothing, adds no list and still clears the field.
		type(lists, R.id.addText, "   ");
		assertNull(shadowOf(lists).getNextStartedActivity());
		assertEquals(2, list(lists).getCount());
		assertEquals("", ((EditText) lists.findViewById(R.id.addText)).getText().toString());
	}

	@Test
	public void tapOnRowOpensItsItems() throws Exception {
		insertList("Garden", 0, 0, 0);
		NotesViewActivityFree lists = launch();
		list(lists).performItemClick(row(lists, 0), 0, 0);

		// Builds the items screen from the intent the row tap started, to check that the title
		// carried over.
		NoteItemsViewActivityFree items = follow(lists, NoteItemsViewActivityFree.class);
		assertEquals("Garden", ((TextView) items.findViewById(R.id.note_title)).getText().toString());
		// The Edit popup action opens the same screen and passes the same title.
		longPress(lists, 0);
		action(R.string.edit);
		assertEquals("Garden", shadowOf(lists).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void renameListThroughItsLongPressActions() throws Exception {
		insertList("Old", 0, 0, 0);
		NotesViewActivityFree lists = launch();
		// Popup action titles, in the order the popup lists them.
		assertEquals(Arrays.asList("Edit", "Delete", "Rename", "Send", "Up", "Down"), longPress(lists, 0));
		action(R.string.rename);
		assertEquals("Old", ((EditText) shadowOf(dialog()).getView()).getText().toString());
		// The stored title is trimmed, so "  New  " becomes New.
		enter("  New  ");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("New"), rows(lists, R.id.note_title));

		longPress(lists, 0);
		action(R.string.rename);
		// A blank rename is ignored and the old title stays.
		enter("   ");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("New"), rows(lists, R.id.note_title));
	}

	@Test
	public void deleteListAndItsItemsAfterOk() throws Exception {
		// The last path segment of the inserted URI is the list's id, used as note_id for its
		// item.
		String id = insertList("Trip", 0, 0, 0).getLastPathSegment();
		insertItem(id, "tent", 0, null);
		NotesViewActivityFree lists = launch();
		longPress(lists, 0);
		action(R.string.delete);
		// Cancelling the confirmation keeps the list.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, list(lists).getCount());

		longPress(lists, 0);
		action(R.string.delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list(lists).getCount());
		// The items table is empty afterwards, so deleting a list also removes its items.
		assertEquals(0, app().getContentResolver().query(NotesItemColumns.CONTENT_URI, null, null, null, null).getCount());
	}

	@Test
	public void sendListOffersItsItemsInOrder() throws Exception {
		String id = insertList("Shop", 0, 0, 0).getLastPathSegment();
		// eggs has order_by 1 and milk 0, so the expected text milk then eggs shows items sent in
		// stored order, each ending in a newline.
		insertItem(id, "eggs", 1, null);
		insertItem(id, "milk", 0, null);
		NotesViewActivityFree lists = launch();
		longPress(lists, 0);
		action(R.string.send);

		Intent chooser = shadowOf(lists).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Shop", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("milk\neggs\n", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void reorderSwapsStoredOrderAndWraps() throws Exception {
		NotesViewActivityFree lists = launch();
		for (String title : new String[] { "A", "B", "C", "D", "E" }) {
			type(lists, R.id.addText, title);
		}
		// Deleting the top row twice removes A and B, leaving C, D, E.
		for (int i = 0; i < 2; i++) {
			longPress(lists, 0);
			action(R.string.delete);
			answer(DialogInterface.BUTTON_POSITIVE);
		}
		// Up on E swaps it with D above it.
		longPress(lists, 2);
		action(R.string.up);
		assertEquals(Arrays.asList("C", "E", "D"), rows(lists, R.id.note_title));

		// Up on the top row wraps: C trades places with the bottom row D.
		longPress(lists, 0);
		action(R.string.up);
		assertEquals(Arrays.asList("D", "E", "C"), rows(lists, R.id.note_title));
		// Down on the bottom row wraps to the top, undoing the previous swap.
		longPress(lists, 2);
		action(R.string.down);
		assertEquals(Arrays.asList("C", "E", "D"), rows(lists, R.id.note_title));
	}

	@Test
	public void helpOpensTheHelpAddressOnEachScreen() throws Exception {
		NoteItemsViewActivityFree items = openNewList("Shop", "milk");
		// The remind action on the first item opens the date and time picker, the third screen
		// checked for a help button.
		longPress(items, 0);
		action(R.string.remind);
		Activity picker = follow(items, DateTimePickerActivityFree.class);
		for (Activity screen : new Activity[] { launch(), items, picker }) {
			click(screen, R.string.btn_title_help);
			Intent help = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, help.getAction());
			// Only the http scheme is checked, not the full address.
			assertTrue(help.getDataString().startsWith("http://"));
		}
	}

	@Test
	public void manageDataReplacesListsAndBackReturns() throws Exception {
		NotesViewActivityFree lists = launch();
		// Opening manage data finishes the lists screen.
		menu(lists, R.string.manage_data);
		assertTrue(lists.isFinishing());

		ManageDataFree manage = follow(lists, ManageDataFree.class);
		// Back on the manage screen finishes it and starts the lists screen again.
		manage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(manage.isFinishing());
		assertEquals(NotesViewActivityFree.class.getName(),
				shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
	}
}
