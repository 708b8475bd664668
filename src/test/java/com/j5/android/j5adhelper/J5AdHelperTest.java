package com.j5.android.j5adhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.j5.android.simplelist.free.R;
import com.j5.android.simplelist.free.ui.DateTimePickerActivityFree;
import com.j5.android.simplelist.free.ui.ManageDataFree;
import com.j5.android.simplelist.free.ui.NoteItemsViewActivityFree;
import com.j5.android.simplelist.free.ui.NotesViewActivityFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class J5AdHelperTest {

	@Test
	public void eachScreenFallsBackToTheHouseAdAndDropsItsBannersOnDestroy() {
		Intent items = new Intent().putExtra("_id", "1").putExtra("title", "Shop");
		Class<?>[] screens = { NotesViewActivityFree.class, NoteItemsViewActivityFree.class,
				DateTimePickerActivityFree.class, ManageDataFree.class };
		for (Class<?> screen : screens) {
			ActivityController<? extends Activity> controller = Robolectric
					.buildActivity(screen.asSubclass(Activity.class), items).setup();
			shadowOf(Looper.getMainLooper()).idle();
			Activity activity = controller.get();

			assertEquals(View.GONE, activity.findViewById(R.id.amazonAdView).getVisibility());
			WebView house = (WebView) activity.findViewById(R.id.houseAdView);
			assertEquals(View.VISIBLE, house.getVisibility());
			String html = shadowOf(house).getLastLoadData().data;
			assertTrue(html.contains("href=\"market://details?id=com.j5.android.simplelist.free\""));
			assertTrue(html.contains(">Simple List</"));
			assertFalse(html.matches("(?s).*\\{[012]\\}.*"));

			controller.destroy();
			assertNull(activity.findViewById(R.id.amazonAdView));
			assertNull(activity.findViewById(R.id.adView));
			assertNull(activity.findViewById(R.id.houseAdView));
		}
	}
}
