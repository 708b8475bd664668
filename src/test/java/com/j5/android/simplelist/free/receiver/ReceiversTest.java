package com.j5.android.simplelist.free.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition.NotesColumns;
import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition.NotesItemColumns;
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

	private String insert(Uri uri, String column, String value, int order, Long alarm) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		values.put("order_by", order);
		if (alarm != null) {
			values.put("note_id", "1");
			values.put("alarm_time", alarm);
		}
		return app.getContentResolver().insert(uri, values).getLastPathSegment();
	}

	@Test
	public void alarmPostsNotificationThatOpensTheListAtTheItem() {
		String list = insert(NotesColumns.CONTENT_URI, "note_title", "Shop", 0, null);
		insert(NotesItemColumns.CONTENT_URI, "note_text", "eggs", 0, 0L);
		String item = insert(NotesItemColumns.CONTENT_URI, "note_text", "milk", 1, 0L);
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("alarm_message", "Shop: milk")
				.putExtra("_id", list).putExtra("title", "Shop").putExtra("highlight_row", item));
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(Integer.parseInt(item));
		assertEquals("Simple List Reminder", shadowOf(notification).getContentTitle().toString());
		assertEquals("Shop: milk", shadowOf(notification).getContentText().toString());

		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		NoteItemsViewActivityFree items = Robolectric.buildActivity(NoteItemsViewActivityFree.class, tap).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) items.findViewById(android.R.id.list);
		assertEquals(0x30FF2020, ((ColorDrawable) rows.getChildAt(1).findViewById(com.j5.android.simplelist.free.R.id.item_content).getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) rows.getChildAt(0).findViewById(com.j5.android.simplelist.free.R.id.item_content).getBackground()).getColor());
	}

	@Test
	public void bootSchedulesOnlyAlarmsStillInTheFuture() throws Exception {
		insert(NotesColumns.CONTENT_URI, "note_title", "Shop", 0, null);
		long future = System.currentTimeMillis() + 3600000;
		insert(NotesItemColumns.CONTENT_URI, "note_text", "past", 0, System.currentTimeMillis() - 3600000);
		insert(NotesItemColumns.CONTENT_URI, "note_text", "none", 1, 0L);
		String item = insert(NotesItemColumns.CONTENT_URI, "note_text", "milk", 2, future);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (int i = 0; i < 500 && alarms.getScheduledAlarms().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(future, scheduled.get(0).triggerAtTime);
		Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
		assertEquals("Shop: milk", fired.getStringExtra("alarm_message"));
		assertEquals(item, fired.getStringExtra("highlight_row"));
	}
}
