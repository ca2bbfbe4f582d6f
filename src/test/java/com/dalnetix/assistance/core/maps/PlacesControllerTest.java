/*
 * Checks the places controller two ways: whether a finished search still matches what the map asks
 * for, and whether found places survive the screen being recreated. The first test builds requests
 * from a shared MapView whose center it moves, and passes them to a controller built without
 * collaborators. The second starts a local HTTPS maps server and points the controller's list URI
 * at it. It then waits for the count label to show four places and recreates the activity.
 */
package com.dalnetix.assistance.core.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.maps.util.GooglePlacesLanguage;
import com.dalnetix.assistance.mexico.NotifyClaimActivityTest;
import com.dalnetix.assistance.mexico.maps.util.GooglePlacesTypes.PlaceTypes;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import standin.MapsServer;

/** The core layer's places controller, as its map screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class PlacesControllerTest {
	/**
	 * Not shown on screen; its center is the only input each request takes from it, so it is moved
	 * before every request or check.
	 */
	private final MapView map = new MapView(RuntimeEnvironment.getApplication(), "");
	/**
	 * Built with null arguments; only its request bookkeeping is exercised here.
	 */
	private final PlacesController controller = new PlacesController(null, null);

	@Test
	public void aResultCountsOnlyForTheSearchStillWanted() {
		// The first element of the array is taken as the request the controller holds; a check
		// passes only when a new request matches it.
		controller.setNonConfigurationInstance(new Object[] { request(19.43, "", null), null });
		assertTrue(can(19.43, "", null));
		assertFalse(can(19.43, "taller", null)); // another keyword
		controller.setNonConfigurationInstance(new Object[] { request(19.43, "", PlaceTypes.pharmacy), null });
		assertTrue(can(19.43, "", PlaceTypes.pharmacy));
		// Same keyword and type, but the center moved from 19.43 to 20.67 degrees latitude, so the
		// held result no longer applies.
		assertFalse(can(20.67, "", PlaceTypes.pharmacy)); // the map moved
	}

	@Test
	public void aRotatedScreenKeepsItsPlaces() throws Exception {
		ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
		MapsServer server = new MapsServer();
		server.start(0);
		// The default socket factory must trust the local server before the activity's request
		// runs, or the HTTPS call would fail.
		HttpsURLConnection.setDefaultSSLSocketFactory(MapsServer.ssl().getSocketFactory());
		PlacesController.PLACES_LIST_BASE_URI = server.url("/maps/api/place/search/xml?sensor=true");
		try {
			NotifyClaimActivityTest.fix(screen.get());
			TextView found = (TextView) screen.get().findViewById(R.id.num_pois);
			// One idle second lets the search start; the loop then polls up to 2000 × 10 ms, about
			// 20 s, for the label to reach four places.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			for (int i = 0; i < 2000 && !"Servicios: 4".equals(found.getText().toString()); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("Servicios: 4", found.getText().toString());
			// Recreation stands for a rotation: the new instance must show the same count without
			// a second search.
			found = (TextView) screen.recreate().get().findViewById(R.id.num_pois);
			assertEquals("Servicios: 4", found.getText().toString());
		} finally {
			server.stop();
		}
	}

	private Object request(double latitude, String keyword, PlaceTypes type) {
		// Latitude is turned into microdegrees, e.g. 19.43 → 19430000, and the longitude stays
		// fixed at -99.13°.
		map.getController().setCenter(new GeoPoint((int) (latitude * 1e6), -99130000));
		return PlacesController.requestFromView(map, null, 2000, keyword, null, "", type);
	}

	private boolean can(double latitude, String keyword, PlaceTypes type) {
		map.getController().setCenter(new GeoPoint((int) (latitude * 1e6), -99130000));
		return controller.canFulfillRequest(PlacesController.requestFromView(map, null, 2000, keyword, null, "", type));
	}

	/** A map screen of the core layer for every kind of place. */
	public static class Screen extends GooglePlacesMapActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mSetTitle = "Servicios";
		}

		public void goHome() {
		}

		protected Drawable getDrawableIcon() {
			return null;
		}

		protected GooglePlacesLanguage.Language getLanguage() {
			return null;
		}

		protected PlaceTypes getPlaceType() {
			return null;
		}

		protected String getKeyword() {
			return "";
		}

		protected String getName() {
			return "";
		}
	}
}
