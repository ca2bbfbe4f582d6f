package com.splunk.mint;

import android.content.Context;

/**
 * Stand-in for the Splunk Mint crash-report SDK (a reporting service, not rebuilt here): it only
 * records that a session was started; nothing is collected or sent.
 */
public class Mint {

	static boolean sessionStarted;

	public static void initAndStartSession(Context context, String apiKey) {
		sessionStarted = true;
	}
}
