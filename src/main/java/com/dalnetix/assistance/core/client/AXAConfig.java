/*
 * Abstract configuration that each country build subclasses to supply its identity, runtime
 * environment, languages and service credentials. The client code reads it to authenticate
 * requests and to order multilingual texts.
 */
package com.dalnetix.assistance.core.client;

import android.content.Context;

import ch.boye.httpclientandroidlib.auth.NTCredentials;
import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;

import com.dalnetix.assistance.core.utils.Language;

/**
 * Configuration of an assistance application. Each country application gives its own values.
 */
public abstract class AXAConfig {

	private final Context context;

	/**
	 * The context is stored once here and handed out unchanged by getContext; subclasses cannot
	 * replace it.
	 */
	public AXAConfig(final Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract String getAppCountryName();

	public abstract String getAppCountryUi();

	/**
	 * The value that AXAEnvironment.getSentinelEnvironment maps to one of the three sentinel URLs.
	 */
	public abstract AXAEnvironment.ENVIRONMENT getAppEnviroment();

	public abstract String getAppName();

	/**
	 * Sender id used for the push registration.
	 */
	public abstract String getAppPushProjectId();

	public abstract String getAppSentinelFleetIdentifier();

	public abstract String getAppVersionUi();

	/**
	 * Languages of the application, in the order used by the forms and the sentinel data.
	 */
	public abstract Language[] getLanguages();

	/**
	 * Its place within getLanguages is not checked here.
	 */
	public abstract Language getDefaultLanguage();

	/**
	 * Credentials of the proxy mobile web service (device registration).
	 */
	public abstract NTCredentials getProxyMobileredentials();

	/**
	 * Credentials of the sentinel web service (incidents).
	 * 
	 * @return the user name and password sent with each incident
	 */
	public abstract UsernamePasswordCredentials getSentinelCredentials();
}
