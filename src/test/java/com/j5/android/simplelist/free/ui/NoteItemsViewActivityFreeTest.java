/*
 * Drives the items screen through the Ui helpers. openNewList makes a list with the given items,
 * and then swipes, long-press menus, the options menu and dialog answers act on its rows. rows
 * reads back the texts. listState reads the percent_complete and modified_date that the screen
 * keeps up to date on the list's row. The percent helper and the reminder round trip through the
 * picker and AlarmManager are tested as well.
 */
package com.j5.android.simplelist.free.ui;

import static com.j5.android.simplelist.free.ui.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.j5.android.simplelist.free.R;
import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition.NotesColumns;
import com.j5.android.simplelist.free.receiver.AlarmReceiver;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NoteItemsViewActivityFreeTest {

	/** The percent_complete and modified_date that the list's row on the lists screen reads. */
	private static long[] listState(Activity items) {
		// The list is selected by the _id extra that the screen was started with.
		Cursor c = app().getContentResolver().query(NotesColumns.CONTENT_URI, null, "_id=?",
				new String[] { items.getIntent().getStringExtra("_id") }, null);
		c.moveToFirst();
		long[] state = { c.getInt(c.getColumnIndex("percent_complete")), c.getLong(c.getColumnIndex("modified_date")) };
		c.close();
		return state;
	}

	@Test
	public void addItemWithEnterOrAddButton() throws Exception {
		NoteItemsViewActivityFree items = openNewList("Shop", "milk");
		// Entering only spaces adds no row; only "eggs", added by the button, follows milk.
		type(items, R.id.addTextItem, "  ");
		setText(items, "eggs");
		click(items, R.string.description_add);

		assertEquals(Arrays.asList("milk", "eggs"), rows(items, R.id.note_text));
		// Nothing is checked yet, so percent is 0, while modified_date has been set.
		assertEquals(0, listState(items)[0]);
		assertTrue(listState(items)[1] > 0);
	}

	private static void setText(Activity activity, String text) {
		((TextView) activity.findViewById(R.id.addTextItem)).setText(text);
	}

	@Test
	public void swipeOrLongPressChecksAndUnchecksAnItem() throws Exception {
		NoteItemsViewActivityFree items = openNewList("Shop", "milk", "eggs");
		// Swiping row 0 checks it: strike-through, green text and a visible "Completed" time. With
		// 1 of 2 items checked, percent is 50.
		swipe(items, 0);
		TextView text = (TextView) row(items, 0).findViewById(R.id.note_text);
		assertTrue((text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(Color.rgb(33, 212, 23), text.getCurrentTextColor());
		TextView completed = (TextView) row(items, 0).findViewById(R.id.complete_time);
		assertEquals(View.VISIBLE, completed.getVisibility());
		assertTrue(completed.getText().toString().startsWith("Completed "));
		assertEquals(50, listState(items)[0]);

		// The long-press menu of a checked item starts with Uncheck, and that of an unchecked item
		// starts with Check.
		assertEquals(Arrays.asList("Uncheck", "Delete", "Remind", "Rename", "Up", "Down"), longPress(items, 0));
		action(R.string.uncheck);
		text = (TextView) row(items, 0).findViewById(R.id.note_text);
		assertEquals(0, text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		assertEquals(View.GONE, row(items, 0).findViewById(R.id.complete_time).getVisibility());
		assertEquals(0, listState(items)[0]);
		assertEquals("Check", longPress(items, 1).get(0));
		action(R.string.check);
		assertEquals(50, listState(items)[0]);
	}

	@Test
	public void deleteItemAfterOk() throws Exception {
		NoteItemsViewActivityFree items = openNewList("Shop", "milk", "eggs");
		// Eggs is checked first, so deleting it drops the percent from 50 to 0, with milk
		// unchecked.
		swipe(items, 1);
		longPress(items, 1);
		action(R.string.delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("milk"), rows(items, R.id.note_text));
		assertEquals(0, listState(items)[0]);
	}

	@Test
	public void renameItem() throws Exception {
		NoteItemsViewActivityFree items = openNewList("Shop", "milk");
		longPress(items, 0);
		action(R.string.rename);
		enter("oat milk");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("oat milk"), rows(items, R.id.note_text));
	}

	@Test
	public void reorderItemsSwapsStoredOrderAndWraps() throws Exception {
		// After a and b are deleted the rows are c, d, e. Up on row 2 swaps e with d, giving c, e,
		// d. Down on the last row, d, wraps and swaps it with the first, giving d, e, c.
		NoteItemsViewActivityFree items = openNewList("Shop", "a", "b", "c", "d", "e");
		for (int i = 0; i < 2; i++) {
			longPress(items, 0);
			action(R.string.delete);
			answer(DialogInterface.BUTTON_POSITIVE);
		}
		longPress(items, 2);
		action(R.string.up);
		assertEquals(Arrays.asList("c", "e", "d"), rows(items, R.id.note_text));
		longPress(items, 2);
		action(R.string.down);
		assertEquals(Arrays.asList("d", "e", "c"), rows(items, R.id.note_text));
	}

	@Test
	public void optionsMenuActsAfterOk() throws Exception {
		NoteItemsViewActivityFree items = openNewList("Shop", "a", "b", "c");
		menu(items, R.string.check_all);
		// Cancelling the question leaves every item unchecked.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, listState(items)[0]);
		menu(items, R.string.check_all);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(100, listState(items)[0]);

		menu(items, R.string.uncheck_all);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, listState(items)[0]);

		// Checking b and then deleting completed items leaves a and c.
		swipe(items, 1);
		menu(items, R.string.delete_completed);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("a", "c"), rows(items, R.id.note_text));

		menu(items, R.string.delete_all);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list(items).getCount());
	}

	@Test
	public void percentCompleteTruncatesAndTreatsEmptyAsZero() {
		// Integer maths truncates: 1 of 3 gives 33 and 3 of 4 gives 75. A total of 0 yields 0
		// instead of dividing by zero.
		assertEquals(33, NoteItemsViewActivityFree.getPercentFromTotal(1, 3));
		assertEquals(75, NoteItemsViewActivityFree.getPercentFromTotal(3, 4));
		assertEquals(100, NoteItemsViewActivityFree.getPercentFromTotal(2, 2));
		assertEquals(0, NoteItemsViewActivityFree.getPercentFromTotal(0, 0));
	}

	@Test
	public void remindSetsThenRemovesTheAlarm() throws Exception {
		NoteItemsViewActivityFree items = openNewList("Shop", "milk");
		longPress(items, 0);
		action(R.string.remind);
		DateTimePickerActivityFree picker = follow(items, DateTimePickerActivityFree.class);
		// The expected trigger time is tomorrow at 08:00, the picker's default.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 8);
		tomorrow.set(Calendar.MINUTE, 0);
		// For a new reminder Reset is hidden. When the item already has an alarm, Set is hidden
		// and Remove is offered instead.
		assertEquals(View.GONE, picker.findViewById(R.id.btnReset).getVisibility());
		click(picker, R.string.set);
		// The picker's result is handed back by hand, as the result of the request the items
		// screen started.
		shadowOf(items).receiveResult(shadowOf(items).getNextStartedActivityForResult().intent,
				shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) items.getSystemService(Activity.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Dividing by 60000 compares whole minutes, since seconds and millis of the current time
		// differ.
		assertEquals(tomorrow.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals("Shop: milk", fired.getStringExtra("alarm_message"));
		// Once the alarm is set, the row shows an alarm icon and a non-empty alarm time.
		assertNotNull(((ImageView) row(items, 0).findViewById(R.id.alarm_icon)).getDrawable());
		assertFalse(((TextView) row(items, 0).findViewById(R.id.alarm_time)).getText().toString().isEmpty());

		longPress(items, 0);
		action(R.string.remind);
		picker = follow(items, DateTimePickerActivityFree.class);
		assertEquals(View.GONE, picker.findViewById(R.id.btnSet).getVisibility());
		assertEquals(8, (int) picker.timePicker.getCurrentHour());
		click(picker, R.string.remove);
		shadowOf(items).receiveResult(shadowOf(items).getNextStartedActivityForResult().intent,
				shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		// After Remove no alarm is pending and the row's alarm icon is cleared.
		assertNull(alarms.peekNextScheduledAlarm());
		assertNull(((ImageView) row(items, 0).findViewById(R.id.alarm_icon)).getDrawable());
	}
}
