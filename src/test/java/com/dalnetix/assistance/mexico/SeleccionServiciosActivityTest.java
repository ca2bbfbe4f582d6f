/*
 * Checks that the category buttons of SeleccionServiciosActivity each start ShowAroundMeActivity
 * with the title, place type and icon extras of their category.
 */
package com.dalnetix.assistance.mexico;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeleccionServiciosActivityTest {

	@Test
	public void eachButtonOpensTheMapOfTheCategoryItNames() {
		// A profile is saved through NotifyClaimActivityTest.saveProfile before the screen is set
		// up.
		NotifyClaimActivityTest.saveProfile(RuntimeEnvironment.getApplication());
		SeleccionServiciosActivity screen = Robolectric.setupActivity(SeleccionServiciosActivity.class);

		screen.findViewById(R.id.button_layout_servicios_cristaleria).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowAroundMeActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(screen.getString(R.string.layout_dealers_text_cristalerias), map.getStringExtra("dealer.title"));
		// The place type carries literal double quotes around the name.
		assertEquals("\"cristaleras\"", map.getStringExtra("dealer.place_type"));
		assertEquals(R.drawable.location_map_icon_opc1, map.getIntExtra("dealer.icon", 0));

		screen.findViewById(R.id.button_layout_servicios_tiendas).performClick();
		map = shadowOf(screen).getNextStartedActivity();
		assertEquals(screen.getString(R.string.layout_dealers_text_tiendasaxa), map.getStringExtra("dealer.title"));
		assertEquals("\"tiendasAXA\"", map.getStringExtra("dealer.place_type"));
	}
}
