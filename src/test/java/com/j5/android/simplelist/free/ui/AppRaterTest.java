/*
 * Launches the lists screen through Ui.launch and expects no dialog on the first four launches and
 * one dialog on the fifth. Answering OK must start ACTION_VIEW on the rate link. A sixth launch
 * must show nothing new, because the answer stored the flag.
 */
package com.j5.android.simplelist.free.ui;

import static com.j5.android.simplelist.free.ui.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.j5.android.simplelist.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	@Test
	public void asksOnceAtTheFifthLaunchAndOkOpensTheRateLink() throws Exception {
		for (int i = 0; i < 4; i++) {
			launch();
		}
		// getShownDialogs counts every dialog shown in the test, so a count still at 1 after the
		// sixth launch means no new dialog appeared.
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		NotesViewActivityFree lists = launch();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent rate = shadowOf(lists).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(lists.getString(R.string.rate_link), rate.getDataString());

		launch();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
