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
	public void endBeforeStartIsMovedOnEverySecondChange() {
		TextView ini = new TextView(RuntimeEnvironment.getApplication());
		TextView end = new TextView(RuntimeEnvironment.getApplication());
		new NotifyDateUtils(ini, end);
		end.setText("10/01/2090");
		ini.setText("01/01/2090"); // first change: not checked

		ini.setText("20/01/2090"); // second change: the end falls before it and is moved
		assertEquals("20/01/2090", end.getText().toString());

		ini.setText("25/01/2090"); // third change: skipped by the toggle
		assertEquals("20/01/2090", end.getText().toString());
	}
}
