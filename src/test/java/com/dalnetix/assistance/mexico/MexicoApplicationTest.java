/*
 * Checks what MexicoApplication sets up on start, using the application instance Robolectric
 * creates: the configuration is a SmartConfig, debug logging is off, a locator is present, and a
 * push registration id has been stored.
 */
package com.dalnetix.assistance.mexico;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.dalnetix.assistance.mexico.user.SmartConfig;
import com.google.android.gcm.GCMRegistrar;

@RunWith(RobolectricTestRunner.class)
public class MexicoApplicationTest {

	@Test
	public void startLoadsTheConfigurationPreparesTheLocatorAndRegistersForPush() {
		MexicoApplication app = (MexicoApplication) RuntimeEnvironment.getApplication();

		assertTrue(PropertiesHolder.getInstance().getConfiguration() instanceof SmartConfig);
		// SmartConfig's environment is PRODUCTION
		assertFalse(DebugLog.DEBUG);
		assertNotNull(app.getLocator());
		// A non-empty id shows registration ran during startup.
		assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());
	}
}
