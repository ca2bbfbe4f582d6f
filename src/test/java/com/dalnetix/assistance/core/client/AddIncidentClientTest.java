/*
 * Robolectric tests of AddIncidentClient.post against a local HTTP server. Each test saves a
 * profile, posts an emergency call built by SentinelGenerator, and checks both the order of the
 * response handler's callbacks and what the server stored. Before each test the server starts and
 * the sentinel URL and the device id are set; after each test the server stops.
 */
package com.dalnetix.assistance.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.sentinel.SentinelGenerator;
import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.NotifyClaimActivityTest;
import com.dalnetix.assistance.mexico.user.UserAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.AssistanceServer;

@RunWith(RobolectricTestRunner.class)
public class AddIncidentClientTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final AssistanceServer server = new AssistanceServer();
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		server.start(0);
		// Overwriting this static URL sends every sentinel post in the test to the local server;
		// it is set again before each test.
		AXAEnvironment.SENTINEL_PRODUCTION_URL = server.url("/sentinel");
		// The host has no device id of its own: give it the one a device has
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Posts an emergency call of a saved profile (poliza P-77, mobile 5512345678) at a fix. */
	private void postEcall() throws InterruptedException {
		NotifyClaimActivityTest.saveProfile(context);
		UserAdapter adapter = new UserAdapter(context);
		// The profile is read back before the sentinel key and the user data are taken from the
		// adapter.
		adapter.getUserProfile();
		Location fix = new Location("gps");
		fix.setLatitude(19.4326);
		fix.setLongitude(-99.1332);

		AXAConfig config = PropertiesHolder.getInstance().getConfiguration();
		// The post carries the app info, the user info with the sentinel key and the fix, and the
		// emergency-call info with its title resource and the configured languages.
		AddIncidentClient.post(config, SentinelGenerator.generateAppInfo(config),
				SentinelGenerator.generateUserInfo(adapter.getSentinelKey(), fix),
				SentinelGenerator.generateKyrosEcallInfo(context, adapter,
						R.string.layout_assistance_button_assistance_ecall, config.getLanguages()),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						calls.add("start");
					}

					@Override
					public void onSuccess(String response) {
						calls.add("success " + response.contains("<out>0</out>"));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						calls.add("failure");
					}

					@Override
					public void onFinish() {
						calls.add("finish");
					}
				});
		// Idling the main looper runs the callbacks posted to it. The loop polls every 10 ms and
		// stops at finish or after 20 seconds.
		long deadline = System.currentTimeMillis() + 20000;
		while (!calls.contains("finish") && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void postsTheEmergencyCallWithTheProfileAndTheFix() throws Exception {
		postEcall();

		// The success entry records whether the response contains an out value of 0.
		assertEquals(Arrays.asList("start", "success true", "finish"), calls);
		assertEquals(1, server.incidents.size());
		Map<String, String> incident = server.incidents.get(0);
		// The device id field carries the profile's policy number, and the coordinates arrive as
		// the decimal text of the fix.
		assertEquals("P-77", incident.get("kyrosDeviceId"));
		assertEquals("19.4326", incident.get("latitude"));
		assertEquals("-99.1332", incident.get("longitude"));
		assertEquals(PropertiesHolder.getInstance().getConfiguration().getAppName(), incident.get("applicationName"));
		assertEquals("a1b2c3d4", incident.get("deviceUniqueIdentifier"));
		assertEquals("" + SentinelGenerator.INCIDENT_TYPE_ECALL, incident.get("incidentType"));
		// The display XML holds the Spanish call title followed by the profile's mobile and name
		// columns, and the case XML has the mobile as the phone contact.
		assertTrue(incident.get("xmlDisplay").contains(
				"<title code=\"es\">Llamada de emergencia</title><column02>5512345678</column02><column03>Ana</column03>"));
		assertTrue(incident.get("xmlCase").contains("<phonecontact>5512345678</phonecontact>"));
	}

	@Test
	public void aRefusedPostReachesOnFailure() throws Exception {
		// A wrong password makes the server refuse the post, so onFailure runs instead of
		// onSuccess. onFinish still runs, and nothing is stored.
		server.sentinelPassword = "another";
		postEcall();

		assertEquals(Arrays.asList("start", "failure", "finish"), calls);
		assertTrue(server.incidents.isEmpty());
	}

	@Test
	public void aPostThatReachesNoServerAlsoFinishes() throws Exception {
		// With the server stopped the connection fails, which also reaches onFailure and then
		// onFinish.
		server.stop();
		postEcall();

		assertEquals(Arrays.asList("start", "failure", "finish"), calls);
	}
}
