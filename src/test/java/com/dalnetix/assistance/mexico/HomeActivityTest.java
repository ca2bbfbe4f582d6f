/*
 * Covers the home screen: its dashboard and its list of services, the gates each dashboard button
 * passes through, and the consent and network checks before a service map opens. The profile and
 * the terms flag are saved through UserAdapter and UserProfile, and a toast or an intent is read
 * after each click. ShadowToast is reset before every click so the toast from an earlier click
 * cannot satisfy the next assertion. A last test compares the clock that both base screens report
 * with a GMT time computed from the local offset.
 */
package com.dalnetix.assistance.mexico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.dalnetix.assistance.core.user.UserField;
import com.dalnetix.assistance.core.user.UserProfile;
import com.dalnetix.assistance.mexico.user.UserAdapter;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void homeShowsTheDashboardAndTheServices() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

		assertNotNull(home.findViewById(R.id.button_layout_assistance_solicitar_asistencia));
		ListView dealers = (ListView) home.findViewById(android.R.id.list);
		// Ten services are listed; the first is the stores entry and has an icon as its left
		// drawable.
		assertEquals(10, dealers.getAdapter().getCount());
		TextView first = (TextView) dealers.getAdapter().getView(0, null, dealers);
		assertEquals(home.getString(R.string.layout_dealers_text_tiendasaxa), first.getText().toString());
		assertNotNull(first.getCompoundDrawables()[0]);
	}

	@Test
	public void eachDashboardButtonNeedsASavedProfileAndTerms() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// buttons, noProfile and screens are parallel: index i pairs a button with its toast and
		// its target screen.
		int[] buttons = { R.id.button_layout_assistance_solicitar_asistencia, R.id.button_layout_assistance_services,
				R.id.button_layout_assistance_notifications, R.id.button_layout_assistance_website };
		int[] noProfile = { R.string.layout_assistance_popup_please_enter_profile_data_asistencia,
				R.string.layout_assistance_popup_please_enter_profile_data_servicios,
				R.string.layout_assistance_popup_please_enter_profile_data_alertas,
				R.string.layout_assistance_popup_please_enter_profile_data_web };
		Class<?>[] screens = { AssistanceActivity.class, ShowAroundMeActivity.class, AlertsActivity.class,
				WebsiteActivity.class };

		// The profile button works with no saved profile, unlike the four dashboard buttons.
		click(home, R.id.button_layout_assistance_profile);
		assertEquals(ProfileActivity.class.getName(), next(home).getComponent().getClassName());
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			assertEquals(home.getString(noProfile[i]), ShadowToast.getTextOfLatestToast());
			// A blocked button starts nothing.
			assertNull(shadowOf(home).getNextStartedActivity());
		}

		NotifyClaimActivityTest.saveProfile(context);
		// With a profile saved but the terms refused, every button shows the terms toast instead.
		setTermsAccepted(false);
		for (int button : buttons) {
			click(home, button);
			assertEquals(home.getString(R.string.layout_profile_text_tc_popup_description),
					ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(home).getNextStartedActivity());
		}

		setTermsAccepted(true);
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}
	}

	@Test
	public void aServiceAsksForConsentThenOpensItsMap() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ListView dealers = (ListView) home.findViewById(android.R.id.list);
		NotifyClaimActivityTest.saveProfile(context);
		UserAdapter user = new UserAdapter(context);
		// Consent is turned off so the service click must ask for it first.
		user.saveAllowLocation(false);

		// Position 1 is the workshops entry, as the extras checked below show.
		dealers.performItemClick(null, 1, 1);
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		// Refusing leaves consent off and opens no map.
		consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(user.isAllowLocation());
		assertNull(shadowOf(home).getNextStartedActivity());

		dealers.performItemClick(null, 1, 1);
		// Accepting stores consent and opens the map for that service.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(user.isAllowLocation());
		Intent map = next(home);
		assertEquals(ShowAroundMeActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(home.getString(R.string.layout_dealers_text_talleres), map.getStringExtra("dealer.title"));
		// The place type extra holds the keyword inside quotes.
		assertEquals("\"talleres\"", map.getStringExtra("dealer.place_type"));
		assertEquals(R.drawable.talleres, map.getIntExtra("dealer.icon", 0));

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Without a network, another service shows a toast and starts nothing; the network is
		// restored afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		dealers.performItemClick(null, 2, 2);
		assertEquals(home.getString(R.string.layout_assistance_popup_internet_required),
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(network);
	}

	private void setTermsAccepted(boolean accepted) {
		// Reads the stored profile, changes only the terms field to "true" or "false", and commits
		// it.
		UserProfile profile = new UserProfile(context);
		profile.recovery();
		UserField terms = profile.getByKey(UserAdapter.USER_PROFILE_TC);
		terms.setValue("" + accepted);
		profile.setUserField(terms);
		profile.commit();
	}

	private static void click(HomeActivity home, int button) {
		ShadowToast.reset();
		home.findViewById(button).performClick();
	}

	private static Intent next(HomeActivity home) {
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void bothBaseScreensGiveTheGmtClockReadInTheLocalZone() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		WebsiteActivity website = Robolectric.setupActivity(WebsiteActivity.class);
		long now = System.currentTimeMillis();
		// Now minus the local offset: at UTC-6 the result is now + 6 h, and both screens must
		// return it within 5 s.
		long gmtClockHere = now - TimeZone.getDefault().getOffset(now);

		assertEquals(gmtClockHere, Long.parseLong(home.getTimeInMilisecondsSince1970()), 5000);
		assertEquals(gmtClockHere, Long.parseLong(website.getTimeInMilisecondsSince1970()), 5000);
	}
}
