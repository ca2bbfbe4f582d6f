/*
 * Overrides the base configuration with fixed values: app and country names, UI and version
 * strings, a push project ID, a fleet identifier, the production environment, Spanish as the
 * single and default language, and two credential objects. Every getter returns a field built
 * once, so repeated calls yield the same objects.
 */
package com.dalnetix.assistance.mexico.user;

import android.content.Context;

import ch.boye.httpclientandroidlib.auth.NTCredentials;
import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;

import com.dalnetix.assistance.core.client.AXAConfig;
import com.dalnetix.assistance.core.client.AXAEnvironment;
import com.dalnetix.assistance.core.utils.Language;

public class SmartConfig extends AXAConfig {

	/**
	 * The same Language object is the array's one element and the default language.
	 */
	private static Language SPANISH = new Language("es", 1);
	/**
	 * getLanguages returns this static array itself, so a caller writing into it changes what
	 * every later call sees.
	 */
	private static Language mLanguages[] = new Language[] { SPANISH };

	/**
	 * Public and not final, so other code can reassign it; getAppPushProjectId reads the current
	 * value on each call.
	 */
	public static String PROJECT_ID = "YOUR_PUSH_PROJECT_ID";

	private final String APP_NAME = "AXA MEXICO";
	private final String APP_VERSION_UI = "YOUR_APP_VERSION_UI";
	private final String APP_COUNTRY_NAME = "MEXICO";
	private final String APP_SENTINEL_FLEET_IDENTIFIER = "YOUR_SENTINEL_FLEET_IDENTIFIER";
	private final String APP_COUNTRY_UI = "YOUR_APP_COUNTRY_UI";

	/**
	 * Arguments are user name, password, workstation and domain, in the order NTCredentials
	 * expects.
	 */
	private final NTCredentials mProxyMobileCredentials = new NTCredentials(
			"proxymobile", "YOUR_PROXY_PASSWORD", "localhost", "innovacion");
	private final UsernamePasswordCredentials mSentinelCredentials = new UsernamePasswordCredentials(
			"adminWS", "YOUR_SENTINEL_PASSWORD");

	public SmartConfig(final Context context) {
		super(context);
	}

	@Override
	public String getAppCountryName() {
		return APP_COUNTRY_NAME;
	}

	@Override
	public String getAppCountryUi() {
		return APP_COUNTRY_UI;
	}

	/**
	 * Fixed to PRODUCTION whatever context was passed in.
	 */
	@Override
	public AXAEnvironment.ENVIRONMENT getAppEnviroment() {
		return AXAEnvironment.ENVIRONMENT.PRODUCTION;
	}

	@Override
	public String getAppName() {
		return APP_NAME;
	}

	@Override
	public String getAppPushProjectId() {
		return PROJECT_ID;
	}

	@Override
	public String getAppSentinelFleetIdentifier() {
		return APP_SENTINEL_FLEET_IDENTIFIER;
	}

	@Override
	public String getAppVersionUi() {
		return APP_VERSION_UI;
	}

	@Override
	public Language[] getLanguages() {
		return mLanguages;
	}

	@Override
	public Language getDefaultLanguage() {
		return SPANISH;
	}

	@Override
	public NTCredentials getProxyMobileredentials() {
		return mProxyMobileCredentials;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UsernamePasswordCredentials getSentinelCredentials() {
		return mSentinelCredentials;
	}
}
