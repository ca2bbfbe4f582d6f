/*
 * Drives ProfileActivity under Robolectric against an AssistanceServer that runs in the test
 * process, is started before each test and is the address the app posts its registration to. fill
 * writes a distinct value into every form field, and storedProfile saves such a form through
 * UserAdapter before it opens the screen. pick and name work the list of a selector screen. save
 * presses the first menu item and waits for the toast that ends the registration. The tests cover
 * the picker chain from vehicle type to city, the XML the server receives, validation,
 * registration failures and the terms PDF.
 */
package com.dalnetix.assistance.mexico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.dalnetix.assistance.core.client.AXAEnvironment;
import com.dalnetix.assistance.mexico.csv.CitySelectorActivity;
import com.dalnetix.assistance.mexico.csv.MarcaSelectorActivity;
import com.dalnetix.assistance.mexico.csv.StateSelectorActivity;
import com.dalnetix.assistance.mexico.csv.SubMarcaSelectorActivity;
import com.dalnetix.assistance.mexico.csv.model.Item;
import com.dalnetix.assistance.mexico.csv.model.MarcaVehiculo;
import com.dalnetix.assistance.mexico.user.UserAdapter;
import com.google.android.gcm.GCMRegistrar;

import standin.AssistanceServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AssistanceServer server = new AssistanceServer();

	/**
	 * The text fields that fill sets. Each gets "v" plus its id modulo 1000, so a test can rebuild
	 * the expected value from the id alone: an id ending in 123 gets "v123".
	 */
	private static final int[] FIELDS = { R.id.field_name, R.id.field_paterno, R.id.field_materno,
			R.id.field_numerotelf_celular, R.id.field_poliza, R.id.field_placas, R.id.field_serie,
			R.id.field_modelo, R.id.field_color, R.id.field_empresa, R.id.field_tipovehiculo,
			R.id.field_marcavehiculo, R.id.field_submarca, R.id.field_residencia };

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, so the URL can only be read after start and
		// must be set here before any screen registers.
		server.start(0);
		AXAEnvironment.PROXY_MOBILE_URL = server.url("/ProxyMobileService.asmx");
		// The device's id, as AndroidUtils.getIMEINumber reads it where there is no phone
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Also ticks the terms checkbox, so that the form carries a value in every field the tests
	 * read back.
	 */
	private static void fill(View form) {
		for (int id : FIELDS) {
			((TextView) form.findViewById(id)).setText("v" + id % 1000);
		}
		((CheckBox) form.findViewById(R.id.field_tc_accepted)).setChecked(true);
	}

	/** The profile screen over a valid stored profile. */
	private ProfileActivity storedProfile() {
		// Inflates the screen's own layout without an activity, so that
		// UserAdapter.saveUserProfile can read the filled fields from it; the assertion stops the
		// test at once if that save is refused.
		View form = LayoutInflater.from(app).inflate(R.layout.layout_profile, null);
		fill(form);
		assertTrue(new UserAdapter(app).saveUserProfile(form));
		return Robolectric.setupActivity(ProfileActivity.class);
	}

	/** Clicks row i of a selector's list, and accepts the confirmation if one shows. */
	private static Intent pick(Activity selector, int i) {
		ListView list = (ListView) selector.findViewById(R.id.list);
		// Clicks position i with no row view and id 0.
		list.performItemClick(null, i, 0);
		// getLatestAlertDialog can still return a dialog left from an earlier click, so the
		// positive button is pressed only while the dialog is showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the click handling the dialog posted, so that the selector has set its result
			// before it is read.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Gives the result the selector set for its caller, or null if it set none.
		return shadowOf(selector).getResultIntent();
	}

	private String name(Activity selector, int i) {
		return ((Item) ((ListView) selector.findViewById(R.id.list)).getAdapter().getItem(i)).getNombre();
	}

	/** Saves through the menu and gives the toast that ends the registration. */
	private String save(ProfileActivity profile) throws InterruptedException {
		// The result is read from the latest toast, so toasts from an earlier save must be cleared
		// first.
		ShadowToast.reset();
		shadowOf(profile).clickMenuItem(0);
		String registering = app.getString(R.string.layout_profile_popup_text_registering);
		// Registration finishes off the main thread. The loop idles the main looper and sleeps 10
		// ms, up to 2000 times (about 20 s), and passes over the "registering" toast shown while
		// it runs; null means no other toast came in that time.
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String toast = ShadowToast.getTextOfLatestToast();
			if (toast != null && !toast.equals(registering)) {
				return toast;
			}
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void aProfileFilledThroughThePickersIsRegisteredAndMarkedSaved() throws Exception {
		ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
		fill(profile.findViewById(R.id.view_profile));

		profile.findViewById(R.id.field_tipovehiculo).performClick();
		// Item 1 of the vehicle-type dialog is the truck type, as the extra checked below shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent toMarcas = shadowOf(profile).getNextStartedActivity();
		assertEquals(MarcaVehiculo.VEHICULO_TIPO_CAMION, toMarcas.getIntExtra(MarcaVehiculo.KEY, -1));

		// The make selector is built from the profile's own intent, so it gets the same type
		// extra.
		Activity marcas = Robolectric.buildActivity(MarcaSelectorActivity.class, toMarcas).setup().get();
		((EditText) ((BaseActivity) marcas).getSupportActionBar().getCustomView().findViewById(R.id.search))
				.setText("ken");
		// The search filters only after a delay, on another thread. Advancing the looper 500 ms
		// starts it, and the loop then waits until one make is left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		for (int i = 0; i < 2000 && ((ListView) marcas.findViewById(R.id.list)).getCount() != 1; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Kenworth", name(marcas, 0));
		// Returns the make to the profile as if the selector had finished; the profile then starts
		// the model selector read next.
		shadowOf(profile).receiveResult(toMarcas, Activity.RESULT_OK, pick(marcas, 0));

		Intent toModelos = shadowOf(profile).getNextStartedActivity();
		Activity modelos = Robolectric.buildActivity(SubMarcaSelectorActivity.class, toModelos).setup().get();
		assertEquals("W900", name(modelos, 4));
		shadowOf(profile).receiveResult(toModelos, Activity.RESULT_OK, pick(modelos, 4));

		profile.findViewById(R.id.field_residencia).performClick();
		Intent toEstados = shadowOf(profile).getNextStartedActivity();
		Activity estados = Robolectric.buildActivity(StateSelectorActivity.class, toEstados).setup().get();
		assertEquals("Jalisco", name(estados, 3));
		// Picking a state opens the city selector instead of returning. The city's result goes
		// back to the state screen, and only that screen's own result is then delivered to the
		// profile.
		pick(estados, 3);
		Intent toCiudades = shadowOf(estados).getNextStartedActivity();
		Activity ciudades = Robolectric.buildActivity(CitySelectorActivity.class, toCiudades).setup().get();
		assertEquals("Zapopan", name(ciudades, 7));
		shadowOf(estados).receiveResult(toCiudades, Activity.RESULT_OK, pick(ciudades, 7));
		shadowOf(profile).receiveResult(toEstados, Activity.RESULT_OK, shadowOf(estados).getResultIntent());

		int[] picked = { R.id.field_tipovehiculo, R.id.field_marcavehiculo, R.id.field_submarca, R.id.field_residencia };
		String[] shown = { "Camión", "Kenworth", "W900", "Zapopan" };
		for (int i = 0; i < picked.length; i++) {
			assertEquals(shown[i], ((TextView) profile.findViewById(picked[i])).getText().toString());
		}

		assertEquals(app.getString(R.string.layout_profile_popup_text_data_saved), save(profile));
		assertTrue(new UserAdapter(app).isSaved());
		// devices holds one body for each registration the server received. The first body must
		// carry the GCM token, the poliza value, the ANDROID_ID set in startServer and the name
		// field.
		String device = server.devices.values().iterator().next();
		assertTrue(device.contains("<TokenDevice>" + GCMRegistrar.getRegistrationId(app) + "</TokenDevice>"));
		assertTrue(device.contains("<RegistrationNumber>v" + R.id.field_poliza % 1000 + "</RegistrationNumber>"));
		assertTrue(device.contains("<DeviceUniqueIdentifier>a1b2c3</DeviceUniqueIdentifier>"));
		assertTrue(device.contains("<Owner><FirstName>v" + R.id.field_name % 1000 + "</FirstName>"));
	}

	@Test
	public void theStoredProfileLoadsAndAnInvalidOneSavesNothing() {
		ProfileActivity profile = storedProfile();
		EditText color = (EditText) profile.findViewById(R.id.field_color);
		assertEquals("v" + R.id.field_color % 1000, color.getText().toString());

		// With a required field emptied, the save puts an error on that field. The stored color
		// keeps its old value and the server receives nothing.
		color.setText("");
		shadowOf(profile).clickMenuItem(0);
		assertNotNull(color.getError());
		assertEquals("v" + R.id.field_color % 1000, new UserAdapter(app).getUserProfile()
				.getByKey(UserAdapter.USER_PROFILE_COLOR).getValue());
		assertTrue(server.devices.isEmpty());
	}

	@Test
	public void registrationFailsOnAnotherCodeOnAFailureAndWithoutToken() throws Exception {
		ProfileActivity profile = storedProfile();
		String error = app.getString(R.string.layout_profile_popup_text_registering_error);
		// A proxy password the app does not send makes the server refuse the registration. A
		// stopped server gives the same error toast. Once regId is removed from the GCM
		// preferences, the token error shows instead, and the profile is never marked saved.
		server.proxyPassword = "otra";
		assertEquals(error, save(profile));
		assertFalse(new UserAdapter(app).isSaved());

		server.stop();
		assertEquals(error, save(profile));

		app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().remove("regId").commit();
		assertEquals(app.getString(R.string.error_token), save(profile));
		assertFalse(new UserAdapter(app).isSaved());
	}

	@Test
	public void theTermsOpenInAPdfViewerOrTheNoViewerDialog() throws Exception {
		// With checkActivities on, an intent that no activity resolves starts nothing. So the
		// first click, made with no PDF viewer registered, must show the no-viewer dialog.
		shadowOf(app).checkActivities(true);
		ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
		profile.findViewById(R.id.textViewVerTerminos).performClick();
		assertNull(shadowOf(profile).getNextStartedActivity());
		assertEquals(app.getString(R.string.layout_profile_text_nopdf_noinstalado),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Registers an activity for ACTION_VIEW of application/pdf over file: data, so that the
		// second click resolves and starts it.
		ComponentName viewer = new ComponentName("visor.pdf", "visor.pdf.Visor");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("file");
		filter.addDataType("application/pdf");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		profile.findViewById(R.id.textViewVerTerminos).performClick();
		Intent view = shadowOf(profile).getNextStartedActivity();
		assertEquals("application/pdf", view.getType());
		// The viewer gets the terms copied into the app's files directory. The copy is checked by
		// comparing its length with the bytes available from the asset pdf/tc.pdf.
		File pdf = new File(view.getData().getPath());
		assertEquals(new File(profile.getFilesDir(), "Condiciones_de_uso.pdf"), pdf);
		assertEquals(app.getAssets().open("pdf/tc.pdf").available(), pdf.length());
	}
}
