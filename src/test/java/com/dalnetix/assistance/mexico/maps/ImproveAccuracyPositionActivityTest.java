/*
 * Drives ImproveAccuracyPositionActivity with a MapsServer that answers its address lookups. When
 * a last known location exists, the map centres on it at zoom 16 and starts
 * GetCustomLocationInfoIntentService, and the address that comes back appears in the num_pois
 * view. Tapping the map and choosing OK finishes the screen with the tapped coordinates as the
 * "manual_latitude" and "manual_longitude" extras. With no location the screen shows a toast, and
 * Up cancels it. The location listener stays registered only between resume and pause.
 */
package com.dalnetix.assistance.mexico.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.intentService.GetCustomLocationInfoIntentService;
import com.dalnetix.assistance.mexico.intentService.LocationSearch;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import standin.MapsServer;

@RunWith(RobolectricTestRunner.class)
public class ImproveAccuracyPositionActivityTest {
	private final MapsServer server = new MapsServer();

	@Before
	public void start() throws Exception {
		server.start(0);
		HttpsURLConnection.setDefaultSSLSocketFactory(MapsServer.ssl().getSocketFactory());
		LocationSearch.GEOCODING_BASE_URI = server.url("/maps/api/geocode/xml?sensor=true");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void showsTheAddressOfTheFixAndReturnsTheTappedPoint() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(19.4326);
		fix.setLongitude(-99.1332);
		fix.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		// The location is simulated before the activity is built, so it already exists when the
		// screen starts and centres the map.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ImproveAccuracyPositionActivity activity = Robolectric.setupActivity(ImproveAccuracyPositionActivity.class);
		MapView map = ReflectionHelpers.getField(activity, "mapView");
		// GeoPoint takes microdegrees, so 19.4326 and -99.1332 become 19432600 and -99133200.
		assertEquals(new GeoPoint(19432600, -99133200), map.getMapCenter());
		assertEquals(16, map.getZoomLevel());

		List<Intent> started = shadowOf(activity).getAllStartedServices();
		Intent lookup = started.get(started.size() - 1);
		assertEquals(GetCustomLocationInfoIntentService.class.getName(), lookup.getComponent().getClassName());
		// startCommand goes through the service's normal start path, and the address reaches the
		// view later, which is why the loop below waits for it.
		Robolectric.buildService(GetCustomLocationInfoIntentService.class, lookup).create().startCommand(0, 1);
		TextView info = (TextView) activity.findViewById(R.id.num_pois);
		// Polls at most 2000 times with a 10 ms sleep, about 20 seconds in all, and idles the main
		// looper each time so UI updates posted from the lookup can run. The loop stops as soon as
		// the view has text.
		for (int i = 0; i < 2000 && info.getText().length() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Av. 5 de Mayo 61, Centro, 06000 Ciudad de México, México", info.getText().toString());

		GeoPoint picked = new GeoPoint(19436000, -99137000);
		// The map's projection turns the chosen point into screen pixels, so the touch lands on
		// that point.
		Point at = map.getProjection().toPixels(picked, null);
		long now = SystemClock.uptimeMillis();
		// A down event followed by an up event at the same spot and time forms one tap.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
		shadowOf(activity).clickMenuItem(1); // OK
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// The 0.0005 degree tolerance covers rounding, because the point goes to pixels and back
		// to coordinates.
		assertEquals(19.436, result.getDoubleExtra("manual_latitude", 0), 0.0005);
		assertEquals(-99.137, result.getDoubleExtra("manual_longitude", 0), 0.0005);
	}

	@Test
	public void withoutAFixItSaysSoAndUpCancels() {
		ImproveAccuracyPositionActivity activity = Robolectric.setupActivity(ImproveAccuracyPositionActivity.class);
		// No location was simulated in this test, so the screen has none to show.
		assertEquals("Localización no disponible", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
		// Leaving through Up finishes the screen with RESULT_CANCELED, so no coordinates are
		// returned.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void listensToTheLocationOnlyWhileShown() {
		ActivityController<ImproveAccuracyPositionActivity> screen = Robolectric.buildActivity(
				ImproveAccuracyPositionActivity.class).setup();
		ShadowLocationManager lm = shadowOf((LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE));
		// The test reads the locator field directly and checks that this exact listener object is
		// registered with the location manager.
		assertTrue(lm.getLocationUpdateListeners().contains(screen.get().locator));
		// After pause the listener must be gone, and resume must register it again.
		screen.pause();
		assertFalse(lm.getLocationUpdateListeners().contains(screen.get().locator));
		screen.resume();
		assertTrue(lm.getLocationUpdateListeners().contains(screen.get().locator));
	}
}
