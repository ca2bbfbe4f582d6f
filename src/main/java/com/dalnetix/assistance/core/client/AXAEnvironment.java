/*
 * Maps the three runtime environments to sentinel endpoints and keeps the proxy mobile and message
 * endpoints as mutable statics. Clients read these statics when they build each request, so a
 * reassignment applies to the next call.
 */
package com.dalnetix.assistance.core.client;

/**
 * Runtime environments and the server URLs of each one. The URLs are public and not final, so a
 * test or a local try can point them at a server on this machine.
 */
public class AXAEnvironment {

	/**
	 * getSentinelEnvironment handles only DEVELOPMENT and INTEGRATION explicitly; every other
	 * value takes the production URL.
	 */
	public enum ENVIRONMENT {
		DEVELOPMENT, INTEGRATION, PRODUCTION
	}

	/** Sentinel web service (addIncident_v1) per environment. */
	public static String SENTINEL_DEVELOPMENT_URL = "https://sentinel-dev.example.com/TrackingService";
	public static String SENTINEL_INTEGRATION_URL = "https://sentinel-int.example.com/TrackingService";
	public static String SENTINEL_PRODUCTION_URL = "https://sentinel.example.com/TrackingService";

	/** Proxy mobile web service (CreateDevice). */
	public static String PROXY_MOBILE_URL = "https://proxymobile.example.com/ProxyMobileService.asmx";

	/** Pending messages of a device (MessageService): GET with ?device=<push registration id>. */
	public static String MESSAGES_URL = "https://proxymobile.example.com/messages";

	/**
	 * Sentinel URL of the given environment.
	 */
	public static String getSentinelEnvironment(ENVIRONMENT environment) {
		// Any constant other than the first two falls to production. A null environment makes the
		// switch throw NullPointerException before any case is tried.
		switch (environment) {
		case DEVELOPMENT:
			return SENTINEL_DEVELOPMENT_URL;
		case INTEGRATION:
			return SENTINEL_INTEGRATION_URL;
		default:
			return SENTINEL_PRODUCTION_URL;
		}
	}
}
