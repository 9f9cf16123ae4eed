/*
 * Opens LocationActivity with the extras ContactUsActivity gives it: an address, an empty city,
 * and latitude and longitude as strings. The helper open returns the map's centre and overlay
 * count as one string. With coordinates that string is the point in microdegrees and one overlay:
 * 23.1370 becomes 23137000 and 113.0020 becomes 113002000. The regex also accepts 23136999 and
 * 113001998, which a float conversion can yield. Empty coordinates leave no centre and no overlay,
 * and the error toast shows. A third test takes the activity through destroy and checks that its
 * map manager is released.
 */
package com.jaldevex.bolimenhu.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.mapapi.map.MapView;
import com.jaldevex.bolimenhu.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Opened as ContactUsActivity opens it: the address, an empty city, the coordinates or "". */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

	/** Opens the map and returns its centre (a field of the stand-in map) and overlay count. */
	private static String open(String lat, String lng) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
				.putExtra("adress", "佛山市博爱路88号").putExtra("city", "").putExtra("lat", lat).putExtra("lng", lng);
		MapView map = (MapView) Robolectric.buildActivity(LocationActivity.class, intent).setup().get()
				.findViewById(R.id.map_view);
		// Lets main-looper work queued for up to one second run before the map is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The centre is read by reflection from MapView's private center field.
		Field centre = MapView.class.getDeclaredField("center");
		centre.setAccessible(true);
		return centre.get(map) + " " + map.getOverlays().size();
	}

	@Test
	public void coordinatesCentreTheMapAndMarkThePoint() throws Exception {
		String shown = open("23.1370", "113.0020");
		assertTrue(shown, shown.matches("GeoPoint\\(2313(6999|7000), 11300(1998|2000)\\) 1"));
	}

	@Test
	public void anAddressTheGeocoderMissesShowsTheErrorToast() throws Exception {
		// Empty coordinates give a null centre and no overlays.
		assertEquals("null 0", open("", ""));
		assertEquals("获取位置信息错误，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closingTheMapReleasesItsManager() {
		ActivityController<LocationActivity> map = Robolectric.buildActivity(LocationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("lat", "23.1370").putExtra("lng", "113.0020"));
		// The full lifecycle through destroy must set the public mBMapMan field to null.
		map.setup().pause().stop().destroy();
		assertNull(map.get().mBMapMan);
	}
}
