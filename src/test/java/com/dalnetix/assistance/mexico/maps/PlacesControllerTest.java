/*
 * Exercises PlacesController without a running screen of its own. refreshPlaces reads the bundled
 * lists of places for a category and keeps only those strictly inside the requested radius around
 * the map centre. canFulfillRequest decides whether a result still belongs to the request
 * currently stored through setNonConfigurationInstance. PlaceDetailsService looks up a place found
 * by a server search. Every request is built from the shared MapView through requestFromView,
 * after the helpers move its centre and zoom. openAScreenOfTheApp is also used by
 * ShowAroundMeActivityTest.
 */
package com.dalnetix.assistance.mexico.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalnetix.assistance.core.maps.PlaceDetailsService;
import com.dalnetix.assistance.core.maps.axa.AxaPlace;
import com.dalnetix.assistance.core.maps.axa.AxaPlaceDetails;
import com.dalnetix.assistance.core.maps.axa.AxaPoisForLocation;
import com.dalnetix.assistance.mexico.csv.CitySelectorActivity;
import com.dalnetix.assistance.mexico.csv.model.Ciudad;
import com.dalnetix.assistance.mexico.csv.model.Estado;
import com.dalnetix.assistance.mexico.maps.util.GooglePlacesTypes.PlaceTypes;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import standin.MapsServer;

@RunWith(RobolectricTestRunner.class)
public class PlacesControllerTest {
	/**
	 * One map serves every helper, and each helper sets its centre and zoom before a request is
	 * built from it, so it always holds the position of the last call.
	 */
	private final MapView map = new MapView(RuntimeEnvironment.getApplication(), "");
	private PlacesController controller;

	@Before
	public void setUp() {
		openAScreenOfTheApp();
		// openAScreenOfTheApp has to run first, because the lists are read through an open screen.
		controller = new PlacesController(null, null);
	}

	@Test
	public void readsTheBundledListsSkippingBadRows() {
		List<AxaPlace> talleres = around(19.4326, -99.1332, 30000, PlaceTypes.talleres);
		assertEquals(Arrays.asList("Taller Automotriz Roma", "Servicio Automotriz Doctores", "Taller Mecanico Centro",
				"Taller Narvarte"), names(talleres));
		assertEquals(19.419, talleres.get(0).get_latitude(), 1e-9); // "19,4190"
		assertEquals(-99.162, talleres.get(0).get_longitude(), 1e-9);
		// The vicinity joins a row's address parts with " - ". The cristalerias list shows that
		// the order of those parts differs from list to list.
		assertEquals("Av. Alvaro Obregon 120 - Roma Norte - Cuauhtemoc", talleres.get(0).get_vicinity());

		List<AxaPlace> cristalerias = around(20.6767, -103.3475, 30000, PlaceTypes.cristaleras);
		assertEquals(Arrays.asList("Cristaleria Federalismo", "Autocristales Zapopan"), names(cristalerias));
		assertEquals(20.685, cristalerias.get(0).get_latitude(), 1e-9);
		assertEquals("Santa Teresita - Av. Federalismo Norte 800", cristalerias.get(0).get_vicinity());

		List<AxaPlace> tiendas = around(19.4326, -99.1332, 30000, PlaceTypes.tiendasAXA);
		assertEquals(Arrays.asList("Tienda Reforma", "Tienda Polanco", "Tienda Insurgentes Sur"), names(tiendas));
		assertEquals(-99.168, tiendas.get(0).get_longitude(), 1e-9);
		assertEquals("Paseo de la Reforma 350 - Juarez - Cuauhtemoc", tiendas.get(0).get_vicinity());
	}

	@Test
	public void keepsOnlyThePlacesStrictlyInsideTheRadius() {
		float[] meters = new float[1];
		// distanceBetween writes the distance in meters between the two points into meters[0].
		Location.distanceBetween(19.4326, -99.1332, 19.437, -99.135, meters); // Taller Mecanico Centro
		// A radius rounded up from the real distance keeps the place, and one rounded down drops
		// it. For a distance of, say, 565.3 m, a radius of 566 keeps the place and 565 excludes
		// it. A place lying exactly on the radius is therefore dropped.
		assertEquals(Arrays.asList("Taller Mecanico Centro"),
				names(around(19.4326, -99.1332, (int) Math.ceil(meters[0]), PlaceTypes.talleres)));
		assertTrue(around(19.4326, -99.1332, (int) Math.floor(meters[0]), PlaceTypes.talleres).isEmpty());
	}

	@Test
	public void aResultCountsOnlyForTheRequestStillWanted() {
		assertFalse(controller.canFulfillRequest(null)); // nothing asked
		// The stored state is an array holding a request and a result, and a null result means no
		// answer has arrived yet.
		controller.setNonConfigurationInstance(new Object[] { request(19.43, 16, null), null });
		assertTrue(controller.canFulfillRequest(null));
		// Before the first answer, only the latitude and category are compared. A zoom of 12
		// against the stored 16 still matches, while a different latitude or category does not.
		assertTrue(can(19.43, 12, null)); // before the first answer the zoom does not count
		assertFalse(can(19.44, 16, null));
		assertFalse(can(19.43, 16, PlaceTypes.talleres));
		// Once a result is stored, the zoom has to match as well.
		controller.setNonConfigurationInstance(new Object[] { request(19.43, 16, null), new AxaPoisForLocation(null) });
		assertFalse(can(19.43, 12, null));
		assertTrue(can(19.43, 16, null));
		controller.setNonConfigurationInstance(new Object[] { request(19.43, 16, PlaceTypes.talleres), null });
		// With a category and no answer yet, zoom 3 against 16 is still accepted, which matches
		// the rule in the first case.
		assertTrue(can(19.43, 3, PlaceTypes.talleres));
		assertFalse(can(20.67, 16, PlaceTypes.talleres)); // the map moved
		assertFalse(can(19.43, 16, PlaceTypes.cristaleras));
		assertFalse(controller.canFulfillRequest( // a wider search
				PlacesController.requestFromView(map, null, 10000, "", null, "", PlaceTypes.talleres)));
	}

	@Test
	public void looksUpThePlaceDetailsByReference() throws Exception {
		MapsServer server = new MapsServer();
		server.start(0);
		HttpsURLConnection.setDefaultSSLSocketFactory(MapsServer.ssl().getSocketFactory());
		// Both the list search and the details lookup go to the server, so the pharmacy search
		// here and the lookup by reference are both answered by it.
		PlacesController.PLACES_LIST_BASE_URI = server.url("/maps/api/place/search/xml?sensor=true");
		PlaceDetailsService.PLACES_DETAIL_BASE_URI = server.url("/maps/api/place/details/xml?sensor=true&reference=");
		try {
			AxaPlace pharmacy = around(19.4326, -99.1332, 1000, PlaceTypes.pharmacy).get(0);
			// The reference that the search returned for the place is the key for its details.
			AxaPlaceDetails details = new PlaceDetailsService().getPlaceDetails(pharmacy.get_reference());
			assertEquals("Farmacia Madero", details.get_name());
			assertEquals("+52 55 5518 4040", details.get_phone());
			assertEquals(19.4336, details.get_latitude(), 1e-9); // the location's, not the viewport's
			assertEquals(-99.138, details.get_longitude(), 1e-9);
			assertEquals("pharmacy health store establishment", details.get_types());
			// An unknown reference gives null rather than an exception.
			assertNull(new PlaceDetailsService().getPlaceDetails("unknown"));
		} finally {
			// The server is stopped in the finally block, so a failed assertion does not leave it
			// running.
			server.stop();
		}
	}

	/** The app reads the lists through its current screen, the one that opened the map. */
	static void openAScreenOfTheApp() {
		// CitySelectorActivity gets a state holding one city, with the city linked back to the
		// state, as the Estado.KEY extra. setup then runs it through to resumed.
		Estado estado = new Estado();
		Ciudad ciudad = new Ciudad();
		ciudad.setNombre("Guadalajara");
		ciudad.setEstado(estado);
		estado.anadirCiudad(ciudad);
		Robolectric.buildActivity(CitySelectorActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CitySelectorActivity.class).putExtra(Estado.KEY, estado)).setup();
	}

	private List<AxaPlace> around(double latitude, double longitude, int radius, PlaceTypes type) {
		// GeoPoint needs microdegrees. The cast truncates toward zero, so a product a hair below a
		// whole number loses one microdegree.
		map.getController().setCenter(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)));
		// The result is cast to AxaPoisForLocation to read its list of places.
		return ((AxaPoisForLocation) controller.refreshPlaces(
				PlacesController.requestFromView(map, null, radius, "", null, "", type))).getPlaces();
	}

	/**
	 * Both request and can use the same 500 m radius, so only the centre, zoom and category differ
	 * between a stored request and a later one.
	 */
	private Object request(double latitude, int zoom, PlaceTypes type) {
		centre(latitude, zoom);
		return PlacesController.requestFromView(map, null, 500, "", null, "", type);
	}

	private boolean can(double latitude, int zoom, PlaceTypes type) {
		centre(latitude, zoom);
		return controller.canFulfillRequest(PlacesController.requestFromView(map, null, 500, "", null, "", type));
	}

	private void centre(double latitude, int zoom) {
		// The longitude is fixed, so two centres differ only by the latitude passed in.
		map.getController().setCenter(new GeoPoint((int) (latitude * 1e6), -99130000));
		map.getController().setZoom(zoom);
	}

	/**
	 * Keeps the search's order, so the assertions also check how the results are ordered.
	 */
	private static List<String> names(List<AxaPlace> places) {
		List<String> names = new ArrayList<String>();
		for (AxaPlace place : places) {
			names.add(place.get_name());
		}
		return names;
	}
}
