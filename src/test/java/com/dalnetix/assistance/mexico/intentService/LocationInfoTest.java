/*
 * Runs the location lookup services against a MapsServer. Each test points
 * LocationSearch.GEOCODING_BASE_URI and the default HTTPS socket factory at that server, then
 * reads the "location_info" preferences where the results are kept. A location update on
 * AssistanceActivity must start GetLocationInfoIntentService, and running it stores a city and
 * country that MexicoActionNotify later reads back. A zero coordinate stores nothing, and an
 * answer with no locality removes any stored values.
 */
package com.dalnetix.assistance.mexico.intentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalnetix.assistance.mexico.AssistanceActivity;
import com.dalnetix.assistance.mexico.user.MexicoActionNotify;

import standin.MapsServer;

@RunWith(RobolectricTestRunner.class)
public class LocationInfoTest {
	private final MapsServer server = new MapsServer();
	private SharedPreferences location;

	@Before
	public void start() throws Exception {
		server.start(0);
		// HttpsURLConnection uses this factory for every connection it opens later, so the lookups
		// go through the SSL context that MapsServer.ssl() builds.
		HttpsURLConnection.setDefaultSSLSocketFactory(MapsServer.ssl().getSocketFactory());
		// GEOCODING_BASE_URI is a static field, so this one assignment sends every lookup made by
		// the code under test to the server.
		LocationSearch.GEOCODING_BASE_URI = server.url("/maps/api/geocode/xml?sensor=true");
		location = RuntimeEnvironment.getApplication().getSharedPreferences("location_info", Context.MODE_PRIVATE);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aFixOnTheAssistanceScreenGivesTheCityAndCountryOfTheClaim() {
		AssistanceActivity activity = Robolectric.setupActivity(AssistanceActivity.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(20.6740);
		fix.setLongitude(-103.3490);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idling the main looper delivers the simulated location to the activity's listener, which
		// starts the lookup service.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> started = shadowOf(activity).getAllStartedServices();
		// The lookup is taken as the most recently started service, and any service started
		// earlier is ignored.
		Intent lookup = started.get(started.size() - 1);
		assertEquals(GetLocationInfoIntentService.class.getName(), lookup.getComponent().getClassName());
		// Calling onHandleIntent directly runs the lookup on the test thread, so the preferences
		// are written before the assertions read them.
		Robolectric.buildService(GetLocationInfoIntentService.class, lookup).create().get().onHandleIntent(lookup);
		MexicoActionNotify claimDefaults = new MexicoActionNotify(activity);
		assertEquals("Guadalajara", claimDefaults.getCity());
		assertEquals("México", claimDefaults.getCountry());
	}

	@Test
	public void aZeroCoordinateStoresNothing() {
		// Both calls must store nothing, so a zero latitude or a zero longitude each blocks
		// storing on its own.
		lookUp(0, -99.1332);
		lookUp(19.4326, 0);
		assertTrue(location.getAll().isEmpty());
	}

	@Test
	public void anAnswerWithNoLocalityClearsTheStoredOnes() {
		// The preferences are seeded first, so the test can see the lookup remove values that were
		// already there.
		location.edit().putString("city_info", "Guadalajara").putString("country_info", "México").commit();
		lookUp(15.0, -120.0); // the Pacific
		assertTrue(location.getAll().isEmpty());
		// A direct call for the same point also returns an empty string rather than a place name.
		assertEquals("", LocationSearch.getInfoFromCoordenations(15.0, -120.0, "es"));
	}

	/**
	 * Builds an intent with only the two coordinate extras and runs the service synchronously, the
	 * same way the activity's lookup is run.
	 */
	private void lookUp(double latitude, double longitude) {
		Intent intent = new Intent().putExtra(GetLocationInfoIntentService.INPUT_LATITUDE, latitude)
				.putExtra(GetLocationInfoIntentService.INPUT_LONGITUDE, longitude);
		Robolectric.buildService(GetLocationInfoIntentService.class, intent).create().get().onHandleIntent(intent);
	}
}
