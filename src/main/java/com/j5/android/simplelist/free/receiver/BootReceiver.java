/*
 * Rebuilds the scheduled reminders from the note_items table when its broadcast arrives. The work
 * runs on a separate thread. For each item with a future alarm time, it looks up the parent note's
 * title and schedules an RTC_WAKEUP alarm whose extras AlarmReceiver later reads.
 */
package com.j5.android.simplelist.free.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.j5.android.simplelist.free.contentprovider.NotesTableDefinition;

import java.util.Date;

public class BootReceiver extends BroadcastReceiver {

	private static final String TAG = BootReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.d(TAG, "resetting all alarms");
		
		// Provider queries run on this worker thread rather than on the thread that delivers
		// onReceive. Errors are logged there.
		Thread threaded = new Thread(){
			public void run(){
				try{
					resetAllAlarms(context);
				}
				catch(Exception ex){
					Log.d(TAG, "Cannot recreate alarms", ex);
				}
			}
		};
		
		threaded.start();
	}

	private void resetAllAlarms(final Context context) {
		// A null projection returns every mapped item column, alarm_time included.
		final Cursor result_set_cursor = context.getContentResolver().query(NotesTableDefinition.NotesItemColumns.CONTENT_URI, null, null, null, null);
		// For an empty table, moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		result_set_cursor.moveToFirst();
		while(!result_set_cursor.isAfterLast())	{
			setAlarm(result_set_cursor, context);
			result_set_cursor.moveToNext();
		}
		result_set_cursor.close();
	}

	private void setAlarm(final Cursor result_cursor, Context context) {
		try {
			Date now = new Date();
			Long alarmDateLong = result_cursor.getLong(result_cursor.getColumnIndex(NotesTableDefinition.NotesItemColumns.ALARM_TIME));

			Date alarmDate = new Date(alarmDateLong);
			
			// if the date has passed you can't set an alarm in the past!
			if(!now.after(alarmDate)){
				
				String note_text = result_cursor.getString(result_cursor.getColumnIndex(NotesTableDefinition.NotesItemColumns.NOTE_TEXT));
				Integer noteId = result_cursor.getInt(result_cursor.getColumnIndex(NotesTableDefinition.NotesItemColumns.NOTE_ID));
				String str_noteId = noteId.toString();
				Integer rowId = result_cursor.getInt(result_cursor.getColumnIndex(NotesTableDefinition.NotesItemColumns._ID));
				String str_rowId = rowId.toString();
				// Builds a selection such as "_id='7'" for note_id 7, which picks the parent note
				// row from the notes table.
				String sqlSelect = NotesTableDefinition.NotesColumns._ID + "='" + str_noteId + "'";
				Cursor notes_cursor = context.getContentResolver().query(NotesTableDefinition.NotesColumns.CONTENT_URI, null, sqlSelect, null, null);
				String title;
				// an item whose list is gone throws here and is skipped; its cursor is closed either way
				try {
					notes_cursor.moveToFirst();
					title = notes_cursor.getString(notes_cursor.getColumnIndex(NotesTableDefinition.NotesColumns.NOTE_TITLE));
				} finally {
					notes_cursor.close();
				}

				Log.d(TAG, "Resetting Alarm: " + alarmDate.toGMTString() + 
						", note_text=" + note_text + 
						", rowId=" + str_noteId + 
						", highlight_row=" + str_rowId);

				Intent pending_intent = new Intent(context, AlarmReceiver.class);
				pending_intent.putExtra("alarm_message", title + ": " + note_text);
				pending_intent.putExtra("_id", str_noteId);
				pending_intent.putExtra("title", title);
				pending_intent.putExtra("highlight_row", str_rowId);

				// The request code is the item's _id, the same value sent as highlight_row. With
				// FLAG_UPDATE_CURRENT, scheduling the same item again reuses its PendingIntent, so
				// AlarmManager.set replaces that item's earlier alarm instead of adding a second
				// one.
				PendingIntent sender = PendingIntent.getBroadcast(context, rowId, pending_intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, alarmDate.getTime(), sender);

			}
		} catch (Exception e) {
			// rows whose alarm cannot be rebuilt are skipped
		}
	}
}
