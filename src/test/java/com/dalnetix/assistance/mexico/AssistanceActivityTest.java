/*
 * Drives the assistance screen against a local server that records the incidents posted to the
 * sentinel URL. Setup redirects that URL, fixes the device's secure id and saves a profile before
 * each test. The tests cover three things: a confirmed call posts an emergency incident and dials,
 * the claim form opens only once a fix, location consent and a network are all present, and a
 * point picked on the map starts the form without a GPS fix.
 */
package com.dalnetix.assistance.mexico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.dalnetix.assistance.core.client.AXAEnvironment;
import com.dalnetix.assistance.core.sentinel.SentinelGenerator;
import com.dalnetix.assistance.mexico.maps.ImproveAccuracyPositionActivity;
import com.dalnetix.assistance.mexico.user.UserAdapter;

import standin.AssistanceServer;

@RunWith(RobolectricTestRunner.class)
public class AssistanceActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final AssistanceServer server = new AssistanceServer();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port; url() builds addresses on it.
		server.start(0);
		AXAEnvironment.SENTINEL_PRODUCTION_URL = server.url("/sentinel");
		// A fixed ANDROID_ID gives every run the same device id in what is posted.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		NotifyClaimActivityTest.saveProfile(context);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theCallIsConfirmedPostedAndDialled() throws Exception {
		AssistanceActivity activity = Robolectric.setupActivity(AssistanceActivity.class);
		NotifyClaimActivityTest.fix(activity);

		// The call button opens a confirmation; the positive button is pressed on the newest
		// dialog.
		activity.findViewById(R.id.button_layout_assistance_call).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number and finishing happen at once, while the post is awaited below.
		assertEquals("tel:018000000001", call.getDataString());
		assertTrue(activity.isFinishing());
		// The incident reaches the server on another thread, so the test polls for up to about 20
		// s.
		for (int i = 0; i < 2000 && server.incidents.isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertEquals("" + SentinelGenerator.INCIDENT_TYPE_ECALL, server.incidents.get(0).get("incidentType"));
		// 19.4326 is the latitude that fix() simulates.
		assertEquals("19.4326", server.incidents.get(0).get("latitude"));
	}

	@Test
	public void theClaimFormOpensOnlyWithFixConsentAndNetwork() {
		AssistanceActivity activity = Robolectric.setupActivity(AssistanceActivity.class);
		activity.findViewById(R.id.button_layout_assistance_notify).performClick();
		assertEquals(activity.getString(R.string.layout_assistance_popup_location_required),
				ShadowToast.getTextOfLatestToast());

		// With a fix present, the next missing condition is the profile's location consent.
		NotifyClaimActivityTest.fix(activity);
		new UserAdapter(context).saveAllowLocation(false);
		activity.findViewById(R.id.button_layout_assistance_notify).performClick();
		assertEquals(activity.getString(R.string.layout_assistance_popup_location_profile_required),
				ShadowToast.getTextOfLatestToast());

		new UserAdapter(context).saveAllowLocation(true);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network is how no connection is simulated; the original is kept to restore
		// it.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.button_layout_assistance_notify).performClick();
		assertEquals(activity.getString(R.string.layout_assistance_popup_internet_required),
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(network);
		activity.findViewById(R.id.button_layout_assistance_notify).performClick();
		Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(NotifyClaimActivity.class.getName(), form.getComponent().getClassName());
		// A cancelled form only shows a toast; a RESULT_OK result finishes this screen.
		shadowOf(activity).receiveResult(form, Activity.RESULT_CANCELED, null);
		assertEquals(activity.getString(R.string.layout_assistance_popup_claimcancel),
				ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		shadowOf(activity).receiveResult(form, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aClaimAtThePointPickedOnTheMapNeedsNoFix() {
		AssistanceActivity activity = Robolectric.setupActivity(AssistanceActivity.class);
		activity.findViewById(R.id.button_layout_assistance_change_location).performClick();
		Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ImproveAccuracyPositionActivity.class.getName(), map.getComponent().getClassName());

		// The picked point comes back as manual_latitude and manual_longitude, and the form is
		// started at once with request code 0.
		shadowOf(activity).receiveResult(map, Activity.RESULT_OK,
				new Intent().putExtra("manual_latitude", 20.674).putExtra("manual_longitude", -103.35));
		ShadowActivity.IntentForResult claim = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(NotifyClaimActivity.class.getName(), claim.intent.getComponent().getClassName());
		assertEquals(0, claim.requestCode);
		// Built from that intent, the form holds the picked point as its location, with no GPS fix
		// simulated.
		NotifyClaimActivity form = Robolectric.buildActivity(NotifyClaimActivity.class, claim.intent).setup().get();
		assertEquals(20.674, form.getLocation().getLatitude(), 0);
		assertEquals(-103.35, form.getLocation().getLongitude(), 0);
	}
}
