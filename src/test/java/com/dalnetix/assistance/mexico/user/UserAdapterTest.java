/*
 * Saves a profile form through UserAdapter and reads it back through new instances, so every
 * assertion sees what was persisted rather than an object's memory. The tests check the saved and
 * terms flags, the location permission, how the form reloads and the XML case that getXMLCase
 * builds. They also check how markup in fields is escaped, the validation rules and which field
 * becomes the sentinel key. filledForm puts "v" plus each field's index into FIELDS, so any value
 * traces back to its field.
 */
package com.dalnetix.assistance.mexico.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.dalnetix.assistance.mexico.R;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class UserAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The order matters: a field at index i holds "v" + i, so the poliza at index 5 holds "v5" and
	 * the placas at index 6 holds "v6", as the sentinel key test expects.
	 */
	private static final int[] FIELDS = { R.id.field_name, R.id.field_paterno, R.id.field_materno,
			R.id.field_numerotelf_fijo, R.id.field_numerotelf_celular, R.id.field_poliza,
			R.id.field_placas, R.id.field_serie, R.id.field_tipovehiculo, R.id.field_marcavehiculo,
			R.id.field_submarca, R.id.field_modelo, R.id.field_color, R.id.field_residencia,
			R.id.field_empresa };

	/** A profile form with every field filled with its index, e.g. "v3". */
	private View filledForm() {
		// The form is inflated with no parent, only so its fields can be filled and read.
		View form = LayoutInflater.from(context).inflate(R.layout.layout_profile, null);
		for (int i = 0; i < FIELDS.length; i++) {
			set(form, FIELDS[i], "v" + i);
		}
		((CheckBox) form.findViewById(R.id.field_tc_accepted)).setChecked(true);
		return form;
	}

	private static void set(View form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	@Test
	public void savesLoadsAndMarksTheProfile() {
		UserAdapter adapter = new UserAdapter(context);
		assertTrue(adapter.saveUserProfile(filledForm()));
		// Saving does not mark the profile as saved; only markAsSaved does.
		assertFalse(new UserAdapter(context).isSaved());
		adapter.markAsSaved();

		UserAdapter stored = new UserAdapter(context);
		assertTrue(stored.isSaved());
		assertTrue(stored.isTCAccepted());
		// Location permission stays off until it is saved on its own, and the reloaded form's
		// checkbox then reflects it.
		assertFalse(stored.isAllowLocation());
		stored.saveAllowLocation(true);
		assertTrue(new UserAdapter(context).isAllowLocation());

		View form = LayoutInflater.from(context).inflate(R.layout.layout_profile, null);
		stored.loadUserProfile(form);
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals("v" + i, ((TextView) form.findViewById(FIELDS[i])).getText().toString());
		}
		assertTrue(((CheckBox) form.findViewById(R.id.field_allow_location)).isChecked());

		// One language block per configured language (Spanish only), with the field names in it
		String xml = stored.getXMLCase("");
		// Splitting on "<language " gives two pieces only when the tag occurs exactly once.
		assertEquals(2, xml.split("<language ").length);
		assertTrue(xml.contains("<language code=\"es\"><field name=\"Nombre\" attributeid=\"0\">v0</field>"));

		// A new save forgets the registration until it is marked again
		assertTrue(adapter.saveUserProfile(filledForm()));
		assertFalse(new UserAdapter(context).isSaved());
	}

	@Test
	public void markupInTheFieldsStaysTextInTheXMLCase() throws Exception {
		View form = filledForm();
		set(form, R.id.field_name, "Ana & <b>Eva</b>");
		set(form, R.id.field_numerotelf_celular, "55<66>");
		UserAdapter adapter = new UserAdapter(context);
		adapter.saveUserProfile(form);

		// Parsing with a DOM parser fails on unescaped markup, and getTextContent gives back the
		// unescaped text, so the values must come back exactly as typed.
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(adapter.getXMLCase(""))));
		// The mobile phone field ends up in the phonecontact element.
		assertEquals("55<66>", xml.getElementsByTagName("phonecontact").item(0).getTextContent());
		assertEquals("Ana & <b>Eva</b>", xml.getElementsByTagName("field").item(0).getTextContent());
	}

	/** isValid of a filled form with the given fields emptied. */
	private boolean validWithout(int... emptied) {
		View form = filledForm();
		for (int id : emptied) {
			set(form, id, "");
		}
		// A fresh adapter is used, so validation depends only on the form passed in.
		return new UserAdapter(context).isValid(form);
	}

	@Test
	public void isValidNeedsTheRequiredFieldsAndSerieWithPlacasOrPoliza() {
		assertTrue(validWithout());
		assertFalse(validWithout(R.id.field_color));
		assertFalse(validWithout(R.id.field_residencia));
		// The poliza stands for both serie and placas, but not for one of them
		assertTrue(validWithout(R.id.field_serie, R.id.field_placas));
		// Once the poliza is also empty nothing is left to stand in for serie and placas, so the
		// form is invalid.
		assertFalse(validWithout(R.id.field_serie, R.id.field_placas, R.id.field_poliza));
		assertFalse(validWithout(R.id.field_serie));
		assertFalse(validWithout(R.id.field_placas));
	}

	@Test
	public void sentinelKeyIsThePolizaElseThePlacas() {
		UserAdapter adapter = new UserAdapter(context);
		View form = filledForm();
		adapter.saveUserProfile(form);
		// The poliza holds "v5". Once it is emptied and saved again, the key falls back to the
		// placas, "v6".
		assertEquals("v5", adapter.getSentinelKey());

		set(form, R.id.field_poliza, "");
		adapter.saveUserProfile(form);
		assertEquals("v6", adapter.getSentinelKey());
	}
}
