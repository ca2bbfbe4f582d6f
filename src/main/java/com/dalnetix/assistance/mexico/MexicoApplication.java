/*
 * Application class for the Mexico build. On start it registers with GCM when no registration id
 * is stored, then starts a Mint session. loadProperties installs a SmartConfig as the shared
 * configuration and turns debug logging on for development and integration. createLocator sets up
 * periodic location updates, and onTerminate stops them.
 */
package com.dalnetix.assistance.mexico;

import com.dalnetix.assistance.core.AXApplication;
import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.client.AXAConfig;
import com.dalnetix.assistance.core.client.AXAEnvironment;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.dalnetix.assistance.mexico.user.SmartConfig;
import com.google.android.gcm.GCMRegistrar;
import com.novoda.location.LocatorFactory;
import com.novoda.location.LocatorSettings;
import com.novoda.location.util.ApiLevelDetector;
import com.splunk.mint.Mint;

public class MexicoApplication extends AXApplication {

	@Override
	public void onCreate() {

		super.onCreate();
		
		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means the device has no registration yet; register() works asynchronously
		// and its result reaches the app's GCM intent service.
		if (regId.equals("")) {

			final String SENDER_ID = PropertiesHolder.getInstance().getConfiguration().getAppPushProjectId();
			DebugLog.log("No existing registrationId. Registering.. with:" + SENDER_ID);
			GCMRegistrar.register(this, SENDER_ID);
		} else {

			// Only logs; it does not retry registration on the server.
			if (!GCMRegistrar.isRegisteredOnServer(this)) {
				DebugLog.log("Already registered. registrationId is " + regId);
			}
		}
		Mint.initAndStartSession(getApplicationContext(), "YOUR_MINT_API_KEY");
	}
	

	@Override
	public void loadProperties() {

		AXAConfig config = new SmartConfig(getApplicationContext());
		PropertiesHolder.getInstance().setConfiguration(config);
		
		boolean debugStatus = false;

		AXAEnvironment.ENVIRONMENT currentEnviroment = config.getAppEnviroment();

		// Development and integration turn logging on, while production and any other value leave
		// it false.
		switch (currentEnviroment) {

		case DEVELOPMENT:

			debugStatus = true;
			break;
		case INTEGRATION:

			debugStatus = true;
			break;
		case PRODUCTION:

			debugStatus = false;
			break;
		default:
			break;
		}

		DebugLog.DEBUG = debugStatus;	
	}

	@Override
	public void createLocator() {

		LocatorSettings settings = new LocatorSettings("com.dalnetix.assistance.core.action.ACTION_FRESH_LOCATION");
		// 180 * 1000 = 180000 ms, which is an update every three minutes or after moving 50
		// metres.
		settings.setUpdatesInterval(180 * 1000); // ms
		settings.setUpdatesDistance(50f); // m

		// locator is the field inherited from AXApplication that getLocator returns.
		locator = LocatorFactory.getInstance();
		locator.prepare(getApplicationContext(), settings, new ApiLevelDetector());		
	}

	@Override
	public void onTerminate() {

		super.onTerminate();
		// The null check covers the case where createLocator never ran.
		if(getLocator()!=null) {
			getLocator().stopLocationUpdates();
		}
	}
}
