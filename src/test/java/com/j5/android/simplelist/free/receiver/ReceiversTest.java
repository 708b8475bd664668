/*
 * Broadcast tests for AlarmReceiver and the BOOT_COMPLETED handling, using the Ui helpers to
 * insert a list and its items. The first test sends an alarm intent and checks the notification
 * posted under the item's id. It then starts the items screen from that notification's intent and
 * checks that only the named row is tinted. The second test broadcasts boot and expects exactly
 * one alarm, the one still in the future, with its message and highlight extras.
 */
package com.j5.android.simplelist.free.receiver;

import static com.j5.android.simplelist.free.ui.Ui.insertItem;
import static com.j5.android.simplelist.free.ui.Ui.idle;
import static com.j5.android.simplelist.free.ui.Ui.insertList;
import static com.j5.android.simplelist.free.ui.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.j5.android.simplelist.free.R;
import com.j5.android.simplelist.free.ui.NoteItemsViewActivityFree;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void alarmPostsNotificationThatOpensTheListAtTheItem() {
		// The last path segment of the inserted URI is the row id, kept as a string for the intent
		// extras.
		String list = insertList("Shop", 0, 0, 0).getLastPathSegment();
		insertItem(list, "eggs", 0, null);
		String item = insertItem(list, "milk", 1, null).getLastPathSegment();
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("alarm_message", "Shop: milk")
				.putExtra("_id", list).putExtra("title", "Shop").putExtra("highlight_row", item));
		idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the item's numeric id, so each item has its own notification.
		Notification notification = shadowOf(nm).getNotification(Integer.parseInt(item));
		assertEquals("Simple List Reminder", shadowOf(notification).getContentTitle().toString());
		assertEquals("Shop: milk", shadowOf(notification).getContentText().toString());

		// The saved intent is what the PendingIntent would start, so building the activity from it
		// mimics a tap.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		NoteItemsViewActivityFree items = Robolectric.buildActivity(NoteItemsViewActivityFree.class, tap).setup().get();
		idle();
		ListView rows = (ListView) items.findViewById(android.R.id.list);
		// Milk, the second row, carries the highlight colour, while eggs keeps a background colour
		// of 0.
		assertEquals(0x30FF2020, ((ColorDrawable) rows.getChildAt(1).findViewById(R.id.item_content).getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) rows.getChildAt(0).findViewById(R.id.item_content).getBackground()).getColor());
	}

	@Test
	public void bootSchedulesOnlyAlarmsStillInTheFuture() throws Exception {
		String list = insertList("Shop", 0, 0, 0).getLastPathSegment();
		// One hour ahead; the "past" item is one hour behind and "none" has no alarm.
		long future = System.currentTimeMillis() + 3600000;
		insertItem(list, "past", 0, System.currentTimeMillis() - 3600000);
		insertItem(list, "none", 1, null);
		String item = insertItem(list, "milk", 2, future).getLastPathSegment();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// waitFor polls until an alarm appears rather than assuming the broadcast's work was done
		// when sendBroadcast returned.
		waitFor(() -> !alarms.getScheduledAlarms().isEmpty());
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Exactly one alarm: the past item and the item without an alarm are both skipped.
		assertEquals(1, scheduled.size());
		assertEquals(future, scheduled.get(0).triggerAtTime);
		Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
		// The message is the list title and the item text joined by ": ".
		assertEquals("Shop: milk", fired.getStringExtra("alarm_message"));
		assertEquals(item, fired.getStringExtra("highlight_row"));
	}
}
