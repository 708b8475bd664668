/*
 * Opens the picker with no extras and checks that it defaults to tomorrow at 08:00. It then checks
 * that choosing yesterday disables Set and Reset, that returning to tomorrow enables Set again,
 * and that Cancel finishes with RESULT_CANCELED.
 */
package com.j5.android.simplelist.free.ui;

import static com.j5.android.simplelist.free.ui.Ui.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.j5.android.simplelist.free.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerActivityFreeTest {

	@Test
	public void defaultsToTomorrowAtEightAndDisablesPastTimes() {
		DateTimePickerActivityFree picker = Robolectric.buildActivity(DateTimePickerActivityFree.class).setup().get();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, 1);
		// Only the day of month is compared against tomorrow.
		assertEquals(day.get(Calendar.DAY_OF_MONTH), picker.datePicker.getDayOfMonth());
		assertEquals(8, (int) picker.timePicker.getCurrentHour());
		assertEquals(0, (int) picker.timePicker.getCurrentMinute());

		// Going back two days from tomorrow gives yesterday, a past date; adding two days later
		// returns to tomorrow.
		day.add(Calendar.DAY_OF_YEAR, -2);
		picker.datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		assertFalse(picker.findViewById(R.id.btnSet).isEnabled());
		assertFalse(picker.findViewById(R.id.btnReset).isEnabled());
		day.add(Calendar.DAY_OF_YEAR, 2);
		picker.datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		assertTrue(picker.findViewById(R.id.btnSet).isEnabled());

		click(picker, R.string.cancel);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}
}
