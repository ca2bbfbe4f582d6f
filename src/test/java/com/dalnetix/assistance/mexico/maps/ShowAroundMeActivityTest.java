/*
 * Runs ShowAroundMeActivity for the "talleres" category. The places list search goes to a
 * MapsServer, and the bundled lists are read through a screen opened by
 * PlacesControllerTest.openAScreenOfTheApp. Setup launches the activity with the same extras the
 * app's screens pass, simulates a location and waits until the count reads "Talleres: 4". The
 * tests then check that the map follows location and panning, that the zoom buttons stop at their
 * limits, that places survive recreation, that the balloon dialog can call, route or close, that
 * the category submenu works and how distances are formatted. awaitPlaces is the only way a test
 * waits for the background search, and it checks the count text.
 */
package com.dalnetix.assistance.mexico.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.internal.view.menu.MenuBuilder;
import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.ShowAroundMeActivity;
import com.google.android.maps.GeoPoint;

import standin.MapsServer;

@RunWith(RobolectricTestRunner.class)
public class ShowAroundMeActivityTest {
	private final MapsServer server = new MapsServer();
	private ActivityController<ShowAroundMeActivity> screen;
	private ShowAroundMeActivity activity;

	@Before
	public void openTalleresAtTheFix() throws Exception {
		server.start(0);
		HttpsURLConnection.setDefaultSSLSocketFactory(MapsServer.ssl().getSocketFactory());
		PlacesController.PLACES_LIST_BASE_URI = server.url("/maps/api/place/search/xml?sensor=true");
		PlacesControllerTest.openAScreenOfTheApp();
		// As the app's screens open the map for a category
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAroundMeActivity.class)
				.putExtra("dealer.keyword", "").putExtra("dealer.name", "").putExtra("dealer.title", "Talleres")
				.putExtra("dealer.place_type", "\"talleres\"").putExtra("dealer.icon", R.drawable.talleres);
		// setup runs the activity through create, start and resume, so its location listener is
		// active before the location is simulated.
		screen = Robolectric.buildActivity(ShowAroundMeActivity.class, intent).setup();
		activity = screen.get();
		fix(19.4326, -99.1332);
		// Nothing is asserted until the first search has answered and the count is shown.
		awaitPlaces("Talleres: 4");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void showsThePlacesAroundTheMapCentreAndFollowsTheMap() throws Exception {
		assertEquals(new GeoPoint(19432600, -99133200), activity.mMapView.getMapCenter());
		assertEquals(16, activity.mMapView.getZoomLevel());
		// "10 km" is the search radius label, built by the same formatting that
		// formatsDistancesInMetersOrKilometers checks.
		assertEquals("10 km", text(R.id.radius_pois));
		// The overlay holds four items, one per place in the count.
		assertEquals(4, ((GooglePlacesMapActivity) activity).mPlaceOverlay.size());

		// Moving the centre alone starts a new search, and two talleres fall within range of the
		// new centre.
		activity.mMapView.getController().setCenter(new GeoPoint(20672000, -103367000));
		awaitPlaces("Talleres: 2");

		ViewGroup mapParent = (ViewGroup) activity.mMapView.getParent();
		// The controls are found by their position among the map parent's children: index 3 is the
		// zoom group, whose child 0 zooms in and child 1 zooms out, and index 2 is the location
		// button. Changing the layout order breaks these lookups.
		ViewGroup zoom = (ViewGroup) mapParent.getChildAt(3);
		// Twenty-five clicks go past the range, so the zoom has to stop at 21 and the zoom-in
		// button has to turn disabled. The zoom-out loop below checks the same at 1.
		for (int i = 0; i < 25; i++) {
			zoom.getChildAt(0).performClick();
		}
		assertEquals(21, activity.mMapView.getZoomLevel());
		assertFalse(zoom.getChildAt(0).isEnabled());
		for (int i = 0; i < 25; i++) {
			zoom.getChildAt(1).performClick();
		}
		assertEquals(1, activity.mMapView.getZoomLevel());
		assertFalse(zoom.getChildAt(1).isEnabled());

		mapParent.getChildAt(2).performClick(); // my location
		assertEquals(new GeoPoint(19432600, -99133200), activity.mMapView.getMapCenter());
		// Centring back on the location brings the first four places back.
		awaitPlaces("Talleres: 4");
	}

	@Test
	public void aRotatedScreenKeepsItsPlaces() {
		// recreate destroys the activity and builds a new one, as a rotation does. The count is
		// read at once, without awaitPlaces, so the places must carry over to the new instance
		// rather than come from a new search.
		activity = screen.recreate().get();
		assertEquals("Talleres: 4", text(R.id.num_pois));
	}

	@Test
	public void aBalloonTapShowsThePlaceToCallOrReach() throws Exception {
		// These coordinates match the bundled row of Taller Mecanico Centro, so the tap lands on
		// its marker.
		AlertDialog dialog = openDetails(new GeoPoint(19437000, -99135000));
		assertEquals("Taller Mecanico Centro", ((TextView) dialog.findViewById(R.id.title)).getText());
		// The calle view shows the last part of the vicinity, while cod_municipio shows the whole
		// vicinity.
		assertEquals("Cuauhtemoc", ((TextView) dialog.findViewById(R.id.calle)).getText());
		assertEquals("Republica de Chile 45 - Centro - Cuauhtemoc",
				((TextView) dialog.findViewById(R.id.cod_municipio)).getText().toString());
		// The phone number is read from the dialog, so the call intent is checked against whatever
		// the dialog shows, after "tel:".
		String phone = ((TextView) dialog.findViewById(R.id.telefono)).getText().toString();
		dialog.findViewById(R.id.buttonLlamar).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
		assertFalse(dialog.isShowing());

		openDetails(new GeoPoint(19437000, -99135000)).findViewById(R.id.buttonComoLlegar).performClick();
		// The directions request carries the place's coordinates in decimal degrees, the same
		// values as the marker tapped.
		assertEquals("http://maps.google.com/maps?daddr=19.437,-99.135",
				shadowOf(activity).getNextStartedActivity().getDataString());

		dialog = openDetails(new GeoPoint(19437000, -99135000));
		dialog.findViewById(R.id.buttonCerrar).performClick();
		assertFalse(dialog.isShowing());
		// Closing the dialog starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theOverflowSubmenuSwitchesTheCategory() throws Exception {
		// A MenuBuilder gives onCreateOptionsMenu a real menu to fill, which the test then
		// inspects.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		SubMenu categories = menu.getItem(0).getSubMenu();
		// The first item's submenu holds ten categories, and the one at index 5 is Gasolineras.
		assertEquals(10, categories.size());
		assertEquals("Gasolineras", categories.getItem(5).getTitle());

		// Choosing a category changes the action bar title at once, while the list of places
		// changes only after the next location.
		activity.onOptionsItemSelected(categories.getItem(5));
		assertEquals("Gasolineras", activity.getSupportActionBar().getTitle());
		fix(19.4330, -99.1340); // the next fix of the location overlay
		awaitPlaces("Gasolineras: 2");
	}

	@Test
	public void formatsDistancesInMetersOrKilometers() throws Exception {
		// formatDist is private, so it is reached by reflection on GooglePlacesMapActivity.
		Method format = GooglePlacesMapActivity.class.getDeclaredMethod("formatDist", float.class);
		format.setAccessible(true);
		// Below 1000 m the meters are truncated, not rounded: 850.9 gives "850 m" and 999.9 gives
		// "999 m", never "1000 m". From 1 km to under 10 km one decimal is kept and truncated, so
		// 2399 gives "2.3 km". From 10 km on only whole kilometers are kept, so 12800 gives "12
		// km".
		assertEquals("850 m", format.invoke(activity, 850.9f));
		assertEquals("999 m", format.invoke(activity, 999.9f));
		assertEquals("2.3 km", format.invoke(activity, 2399f));
		assertEquals("10 km", format.invoke(activity, 10000f));
		assertEquals("12 km", format.invoke(activity, 12800f));
	}

	private void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(location);
		// Idling the main looper delivers the simulated location to the activity's listeners
		// before the helper returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The map watcher sees the map move and settle, then the search answers. */
	private void awaitPlaces(String expected) throws InterruptedException {
		// Advancing the looper clock by one second lets delayed tasks run, such as the map
		// watcher's check that the map has settled. Only then does the search start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Polls at most 2000 times with a 10 ms sleep. The assertion after the loop reports the
		// last text seen if the expected count never appears.
		for (int i = 0; i < 2000 && !expected.equals(text(R.id.num_pois)); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, text(R.id.num_pois));
	}

	private AlertDialog openDetails(GeoPoint place) {
		// The place is turned into pixels and tapped, and then the newest child of the map is
		// clicked, so a balloon has to be added to the map by the tap.
		Point at = activity.mMapView.getProjection().toPixels(place, null);
		long now = SystemClock.uptimeMillis();
		activity.mMapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		activity.mMapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
		ViewGroup map = activity.mMapView;
		map.getChildAt(map.getChildCount() - 1).performClick(); // the balloon
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
