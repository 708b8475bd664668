/*
 * Turns a fired alarm broadcast into a status-bar notification. Tapping the notification opens the
 * item list with the same note id, title and highlighted item that the alarm carried in its
 * extras.
 */
package com.j5.android.simplelist.free.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.j5.android.simplelist.free.R;
import com.j5.android.simplelist.free.ui.NoteItemsViewActivityFree;

public class AlarmReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
	try{
		  Bundle bundle = intent.getExtras();
	      // These extra keys match the ones BootReceiver puts on the alarm intent.
	      String message = bundle.getString("alarm_message");
	      String rowId = bundle.getString("_id");
	      String highlightRow = bundle.getString("highlight_row");
	      String title = bundle.getString("title");
	      
	      Log.d("AlarmReceiver", "recieve alarm got: " +
	      		"message = " + message +
	      		", _id=" + rowId +
	      		",highlightRow=" + highlightRow);
          
          NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
          Notification notification = new Notification(R.drawable.icon, message, System.currentTimeMillis());
          // Auto-cancel removes the notification once it is tapped. Sound and vibration are added
          // to the defaults.
          notification.flags = Notification.FLAG_AUTO_CANCEL;
          notification.defaults |= Notification.DEFAULT_SOUND;
          notification.defaults |= Notification.DEFAULT_VIBRATE;
          Intent  notificationIntent = new Intent(context, NoteItemsViewActivityFree.class);
          notificationIntent.putExtra("_id", rowId);
          notificationIntent.putExtra("title", title);
          notificationIntent.putExtra("highlight_row", highlightRow);
          
          // highlight_row is the item's _id as text. It serves as both the PendingIntent request
          // code and the notification id, so each item has at most one notification, and a later
          // alarm for the same item replaces it.
          Integer itemId = Integer.parseInt(highlightRow);
          PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 
        		  itemId,
        		  notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
          String app_name_str = context.getString(R.string.app_name);
          String reminder_text = context.getString(R.string.reminder);
          notification.setLatestEventInfo(context, 
                  app_name_str + " " + reminder_text, 
                  message,
                  pendingNotificationIntent);
          
          nm.notify(itemId, notification);
 }
	catch(Exception ex){
		ex.printStackTrace();
 } }
}
