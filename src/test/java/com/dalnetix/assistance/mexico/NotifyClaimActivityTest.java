/*
 * Walks the seven-page claim form with a saved profile, a known city and a local server standing
 * for the sentinel endpoint. The test fills each page through views found by position and checks
 * the validation toast that the next menu item shows. Photos are taken through the camera intent,
 * with a content provider that returns the file given to it. The claim's XML posted to the server
 * is checked for every answer and for the profile question appearing once. saveProfile and fix are
 * static and are also used by the other activity tests.
 */
package com.dalnetix.assistance.mexico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.dalnetix.assistance.core.client.AXAEnvironment;
import com.dalnetix.assistance.mexico.csv.StateSelectorActivity;
import com.dalnetix.assistance.mexico.user.UserAdapter;

import java.io.File;

import standin.AssistanceServer;

@RunWith(RobolectricTestRunner.class)
public class NotifyClaimActivityTest {

	/**
	 * Records the posted incidents; its xmlCase field holds the claim's XML.
	 */
	private final AssistanceServer server = new AssistanceServer();
	private NotifyClaimActivity activity;

	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		server.start(0);
		AXAEnvironment.SENTINEL_PRODUCTION_URL = server.url("/sentinel");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		saveProfile(context);
		// The stored city_info is what page 4 shows as the city before any selector is used.
		context.getSharedPreferences(context.getString(R.string.shared_preferences_location), Context.MODE_PRIVATE)
				.edit().putString("city_info", "Toluca").commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A saved (registered) profile that allows sending the location. */
	public static void saveProfile(Context context) {
		// Fills the profile layout off screen and saves it; ids[i] receives values[i], e.g. the
		// mobile number 5512345678 and policy P-77 that the form shows later.
		View form = LayoutInflater.from(context).inflate(R.layout.layout_profile, null);
		int[] ids = { R.id.field_name, R.id.field_paterno, R.id.field_materno, R.id.field_numerotelf_fijo,
				R.id.field_numerotelf_celular, R.id.field_poliza, R.id.field_placas, R.id.field_serie,
				R.id.field_tipovehiculo, R.id.field_marcavehiculo, R.id.field_submarca, R.id.field_modelo,
				R.id.field_color, R.id.field_residencia, R.id.field_empresa };
		String[] values = { "Ana", "Perez", "Lopez", "5550001111", "5512345678", "P-77", "ABC123", "S1", "Auto",
				"Nissan", "Tsuru", "2010", "Rojo", "Puebla", "Acme" };
		for (int i = 0; i < ids.length; i++) {
			((TextView) form.findViewById(ids[i])).setText(values[i]);
		}
		((CheckBox) form.findViewById(R.id.field_tc_accepted)).setChecked(true);
		UserAdapter adapter = new UserAdapter(context);
		adapter.saveUserProfile(form);
		// Marking the profile saved and allowing the location are what the screens check before
		// they open the form or a map.
		adapter.markAsSaved();
		adapter.saveAllowLocation(true);
	}

	/** A GPS fix, delivered to the resumed activities. */
	public static void fix(Context context) {
		// A fix at 19.4326, -99.1332 with 12 m accuracy and the current time; idling delivers the
		// callbacks posted for it.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(19.4326);
		location.setLongitude(-99.1332);
		location.setAccuracy(12);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The answer view (child 1) of question i of the page shown. */
	private View answerView(int i) {
		// The page is the first child of the content view; its first child holds one row per
		// question, and child 1 of a row is the answer.
		ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return ((ViewGroup) ((ViewGroup) page.getChildAt(0)).getChildAt(i)).getChildAt(1);
	}

	private String text(View box) {
		// Picker answers are groups whose first child shows the chosen value.
		return ((TextView) ((ViewGroup) box).getChildAt(0)).getText().toString();
	}

	/**
	 * Presses menu item 2, which moves to the next page or sends, and checks the latest toast;
	 * null means that no toast was shown.
	 */
	private void next(String toast) {
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(activity).clickMenuItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private void choose(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** The host has no media provider to scan the camera's file: this one gives it back as it is. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Returns the file at the given path as EXTRA_STREAM; the other methods do nothing.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Takes a photo with the button of the row's slot, scrolled into view and touched where it shows. */
	private String takePhoto(ShadowActivity shadow, ViewGroup row, int slot) {
		// Child 1 of a slot is its take button; it is scrolled into view and touched at its center
		// through the decor view.
		View take = ((ViewGroup) row.getChildAt(slot)).getChildAt(1);
		take.requestRectangleOnScreen(new Rect(0, 0, take.getWidth(), take.getHeight()), true);
		int[] at = new int[2];
		take.getLocationInWindow(at);
		// Center of the button, e.g. at (10, 200) with size 80 × 40 it is (50, 220).
		float x = at[0] + take.getWidth() / 2f, y = at[1] + take.getHeight() / 2f;
		View window = activity.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		// The path comes from EXTRA_OUTPUT before RESULT_OK is returned, and the form expects its
		// photo there.
		String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		return photo;
	}

	@Test
	public void aClaimFilledThroughTheSevenPagesIsPostedWithItsAnswersAndTheProfile() throws Exception {
		activity = Robolectric.setupActivity(NotifyClaimActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		fix(activity);

		// 1: contact, from the profile
		assertEquals("Ana", ((TextView) answerView(0)).getText().toString());
		// Answer 3 holds the mobile number from the profile.
		assertEquals("5512345678", ((TextView) answerView(3)).getText().toString());
		next(null);

		// 2: what happened; the radio list needs exactly one choice
		next("¿Hay personas lesionadas?\nDebe elegir una opción");
		// Position 1 is "No", which the XML later shows for answer 7.
		choose((ListView) answerView(1), 1);
		((CheckBox) answerView(2)).setChecked(true);
		((Spinner) answerView(3)).setSelection(1);
		((TextView) answerView(4)).setText("Choque en un cruce");
		next(null);

		// 3: when; the pickers
		answerView(1).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months start at 0, so 2 is March, shown as "05/03/2024".
		date.getDatePicker().updateDate(2024, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("05/03/2024", text(answerView(1)));
		answerView(2).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		// The default time is kept and expected later as answer 13's value.
		String time = text(answerView(2));
		// the revision's time shows once picked, also after its date is cancelled
		answerView(3).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The revision's time view is the third child of the row holding answer 3.
		View revisionTime = ((ViewGroup) answerView(3).getParent()).getChildAt(2);
		revisionTime.performClick();
		TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		timePicker.updateTime(7, 5);
		timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("07:05", text(revisionTime));
		next(null);

		// 4: where; the city known from the location, else from the state and city selectors
		assertEquals("Toluca", text(answerView(1)));
		answerView(1).performClick();
		Intent selector = shadow.getNextStartedActivityForResult().intent;
		assertEquals(StateSelectorActivity.class.getName(), selector.getComponent().getClassName());
		// After a cancelled selector the page still fails with the empty-field toast.
		shadow.receiveResult(selector, Activity.RESULT_CANCELED, null);
		((TextView) answerView(2)).setText("Av. Reforma 1");
		next("No puede quedar vacío");
		answerView(1).performClick();
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("RESULT_VALUE_es", "Puebla - Puebla"));
		assertEquals("Puebla - Puebla", text(answerView(1)));
		next(null);

		// 5: people; numbers within their bounds
		((TextView) answerView(0)).setText(".");
		// "." is not a number and gets the same range message as "12", which is above 9.
		next("Personas en su vehículo\nDebe estar entre 1.0 y 9.0");
		((TextView) answerView(0)).setText("12");
		choose((ListView) answerView(2), 0);
		next("Personas en su vehículo\nDebe estar entre 1.0 y 9.0");
		((TextView) answerView(0)).setText("2");
		next(null);

		// 6: damage and photos
		choose((ListView) answerView(1), 0);
		// A second choice of the same item unchecks it, so the list needs at least one choice
		// again.
		choose((ListView) answerView(1), 0);
		next("Partes dañadas de su vehículo\nDebe elegir al menos una opción");
		choose((ListView) answerView(1), 0);
		// Registered under the MediaStore authority before the photos, so the form's scan call
		// gets its file back.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		// The first row of photo slots inside answer 2.
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) answerView(2)).getChildAt(0)).getChildAt(0);
		String left = takePhoto(shadow, row, 0);
		String right = takePhoto(shadow, row, 1);
		// Each slot's image view keeps its photo's path as the ImagePath tag.
		assertEquals(left, ((ViewGroup) row.getChildAt(0)).getChildAt(0).getTag(R.string.ImagePath));
		assertEquals(right, ((ViewGroup) row.getChildAt(1)).getChildAt(0).getTag(R.string.ImagePath));
		next(null);

		// 7: the confirmation must be checked; then it is sent and assistance is called
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// On the last page the next item reads "Enviar".
		assertEquals("Enviar", menu.getItem(0).getTitle().toString());
		next("Confirmo que los datos del parte son ciertos\nDebe marcar la casilla");
		((CheckBox) answerView(2)).setChecked(true);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The box is checked now, so the missing network is the only failure left.
		next("Se necesita conexión a Internet");
		shadowOf(cm).setActiveNetworkInfo(network);
		// the answer may come back before the first idle ends: both toasts are awaited
		ShadowToast.reset();
		shadowOf(activity).clickMenuItem(2);
		// Polls up to about 20 s for both toasts, the "sending" one and the result.
		for (int i = 0; i < 2000 && ShadowToast.shownToastCount() < 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ShadowToast.showedToast("Enviando el siniestro…"));

		assertEquals("Siniestro enviado. Le llamamos a asistencia.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Intent call = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:018000000001", call.getDataString());
		// The first recorded incident's xmlCase holds the claim as sent.
		String xml = server.incidents.get(0).get("xmlCase");
		// Fragments expected in the XML, from page 1's name to the profile's policy question 48.
		String[] answers = { "<question id=\"1\" order=\"1\" pantalla=\"1\"><text code=\"es\">Nombre</text>"
				+ "<answers><answer type=\"Number\" id=\"1\"><value>Ana</value>",
				"<text code=\"es\">Qué ocurrió.</text><answers><answer type=\"Title\" id=\"6\"><value></value>",
				"<answer type=\"RadioButtonList\" id=\"7\"><text code=\"es\">No</text><value>no</value>",
				"<answer type=\"Checkbox\" id=\"8\"><text code=\"es\">Sí</text><value>true</value>",
				"<answer type=\"DropdownList\" id=\"9\"><text code=\"es\">Robo</text><value>robo</value>",
				"<answer type=\"Date\" id=\"12\"><value>05/03/2024</value>",
				"<answer type=\"Date\" id=\"13\"><value>" + time + "</value>",
				"<answer type=\"DateTime\" id=\"14\"><value>",
				"<answer type=\"WheelScheme\" id=\"16\"><text code=\"es\">Puebla - Puebla</text><value>0</value>",
				"<answer type=\"Number\" id=\"19\"><value>2</value>",
				"<answer type=\"CheckBoxList\" id=\"24\"><text code=\"es\">Frente</text><value>frente</value>",
				"<answer type=\"Photo\" id=\"25\"><value>" + left + "</value>",
				"<answer type=\"Photo\" id=\"25\"><value>" + right + "</value>",
				"<question id=\"48\" order=\"6\"><text code=\"es\">Póliza</text><answers>"
						+ "<answer type=\"TextBox\" id=\"48\"><value>P-77</value>" };
		for (String answer : answers) {
			assertTrue(answer, xml.contains(answer));
		}
		// the send retried on the last page keeps its answers and the profile once
		assertEquals(2, xml.split("<question id=\"28\"").length);
		assertEquals(2, xml.split("<question id=\"48\"").length);
	}

	@Test
	public void theSendStopsWithoutAFixOrANetwork() throws Exception {
		activity = Robolectric.setupActivity(NotifyClaimActivity.class);
		// With no fix yet, the send stops with the no-location toast.
		activity.sendNotify();
		assertEquals("No hay ubicación disponible. Espere a tener posición.", ShadowToast.getTextOfLatestToast());

		fix(activity);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendNotify();
		assertEquals("Se necesita conexión a Internet", ShadowToast.getTextOfLatestToast());
		assertTrue(server.incidents.isEmpty());

		// once sent, the claim holds the profile's questions once
		shadowOf(cm).setActiveNetworkInfo(network);
		activity.sendNotify();
		for (int i = 0; i < 2000 && server.incidents.isEmpty(); i++) {
			Thread.sleep(10);
		}
		// After one send, question 48 appears exactly once.
		assertEquals(2, server.incidents.get(0).get("xmlCase").split("<question id=\"48\"").length);
	}
}
