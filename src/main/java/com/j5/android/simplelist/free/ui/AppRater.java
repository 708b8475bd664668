/*
 * Counts launches in a private preferences file and, from the fifth call on, shows a rate dialog
 * on every call until a button is pressed. Either button stores DONT_SHOW_AGAIN, and after that
 * the method returns before counting. OK also opens the rate link. A dialog closed without a
 * button leaves the flag unset, so the next call asks again.
 */
package com.j5.android.simplelist.free.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.j5.android.simplelist.free.R;

/**
 * Counts the launches of the lists screen and, at LAUNCHES_UNTIL_PROMPT, asks once whether to rate
 * the app. Once the question is answered it is not asked again.
 */
public class AppRater {

	private static final String PREFS_NAME = "apprater";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String DONT_SHOW_AGAIN = "dontshowagain";
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}

		// The count is saved before the threshold check, so the fourth call stores 4 and returns,
		// and the fifth stores 5 and shows the dialog.
		long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		prefs.edit().putLong(LAUNCH_COUNT, launchCount).commit();
		if (launchCount < LAUNCHES_UNTIL_PROMPT) {
			return;
		}

		String appName = context.getString(R.string.app_name);
		new AlertDialog.Builder(context)
		.setTitle("Rate " + appName)
		.setMessage("If you enjoy using " + appName + ", please take a moment to rate it.")
		.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// commit writes the flag synchronously, before the rate link activity starts.
				prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.rate_link))));
			}
		})
		.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
			}
		})
		.show();
	}
}
