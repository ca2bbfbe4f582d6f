/*
 * Checks that NotifyDateUtils keeps an end date no earlier than the start date, moving the end to
 * the start whenever a change to the start would put the end before it.
 */
package com.dalnetix.assistance.mexico.user;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyDateUtilsTest {

	@Test
	public void endBeforeStartIsMovedOnEveryChange() {
		TextView ini = new TextView(RuntimeEnvironment.getApplication());
		TextView end = new TextView(RuntimeEnvironment.getApplication());
		// The constructor's work is done by wiring the two fields, so the instance does not need
		// to be kept.
		new NotifyDateUtils(ini, end);
		end.setText("10/01/2090");
		ini.setText("20/01/2090"); // the end falls before the start and is moved
		assertEquals("20/01/2090", end.getText().toString());

		// The end date then reads 20/01/2090, which is before the new start, so it moves again;
		// the rule holds on every change, not only the first.
		ini.setText("25/01/2090");
		assertEquals("25/01/2090", end.getText().toString());
	}
}
