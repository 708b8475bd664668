/*
 * Robolectric tests of J5AdHelper's banner rotation. The first test feeds ad JSON straight into
 * setupAds on a bare activity and reads what the house WebView was last given to load. The second
 * starts each free screen and checks two things: the house ad shows in place of the Amazon banner,
 * and destroy removes all three banner views. page decodes the base64 payload so that assertions
 * run on the HTML itself.
 */
package com.j5.android.j5adhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.j5.android.simplelist.free.R;
import com.j5.android.simplelist.free.ui.DateTimePickerActivityFree;
import com.j5.android.simplelist.free.ui.ManageDataFree;
import com.j5.android.simplelist.free.ui.NoteItemsViewActivityFree;
import com.j5.android.simplelist.free.ui.NotesViewActivityFree;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class J5AdHelperTest {

	/** The page that the house banner was given, decoded. */
	private static String page(WebView house) {
		// getLastLoadData is null when nothing was loaded, so tests that expect no load check for
		// that before calling page.
		ShadowWebView.LoadData load = shadowOf(house).getLastLoadData();
		assertEquals("base64", load.encoding);
		return new String(Base64.decode(load.data, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	/** Runs the rotation with the given ad data on a screen that holds the three banner views. */
	private static WebView houseAfterSetup(String adData) throws Exception {
		// The manage_data layout supplies the three banner ids that the map ties to the provider
		// names.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.manage_data);
		Map<String, Integer> ids = new HashMap<String, Integer>();
		ids.put("AMAZON", R.id.amazonAdView);
		ids.put("ADMOB", R.id.adView);
		ids.put("HOUSE", R.id.houseAdView);
		new J5AdHelper(activity, new JSONObject(adData), ids).setupAds();
		// Idling the main looper runs posted work, so any load has happened before the view is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return (WebView) activity.findViewById(R.id.houseAdView);
	}

	@Test
	public void houseAdReachesTheBannerWholeAndFaultyDataLoadsNothing() throws Exception {
		// The double-line template holds colours such as #301D19; a data URL ends at its first '#'.
		WebView house = houseAfterSetup("{providers: [{name: HOUSE, house_ads: [{banner_type: DOUBLE_LINE_1,"
				+ " ad_link: 'market://x', title1: One, title2: Two}]}]}");
		// The raw payload must contain no '#', and the decoded page must still end with the second
		// title, which shows that nothing was cut off.
		assertFalse(shadowOf(house).getLastLoadData().data.contains("#"));
		assertTrue(page(house).endsWith("Two</h2></a></body></html>"));

		// An ad with no banner_type or titles, and JSON with no providers at all, must each leave
		// the house view with nothing loaded.
		assertNull(shadowOf(houseAfterSetup("{providers: [{name: HOUSE, house_ads: [{ad_link: x}]}]}")).getLastLoadData());
		assertNull(shadowOf(houseAfterSetup("{}")).getLastLoadData());
	}

	@Test
	public void eachScreenFallsBackToTheHouseAdAndDropsItsBannersOnDestroy() {
		// The same intent, with the _id and title extras, is given to all four screens.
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
			String html = page(house);
			assertTrue(html.contains("href=\"market://details?id=com.j5.android.simplelist.free\""));
			assertTrue(html.contains(">Simple List</"));
			// (?s) lets '.' cross newlines, so the match fails if a {0}, {1} or {2} placeholder is
			// left anywhere in the page.
			assertFalse(html.matches("(?s).*\\{[012]\\}.*"));

			// After destroy, findViewById must return null for all three ids, which means the
			// banners were taken out of the view tree.
			controller.destroy();
			assertNull(activity.findViewById(R.id.amazonAdView));
			assertNull(activity.findViewById(R.id.adView));
			assertNull(activity.findViewById(R.id.houseAdView));
		}
	}
}
