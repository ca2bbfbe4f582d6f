/*
 * Static helpers shared by the applications: a connectivity check, one-line XML, a local
 * timestamp, and platform and build checks.
 */
package com.dalnetix.assistance.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilidades comunes de las aplicaciones de asistencia.
 */
public class Utils {

	/** Turns on the Log.d traces of the core and map classes. */
	public static boolean DEBUG = false;

	/**
	 * True when the device has an active network connection.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * Drops the white space between tags and around the text, so the XML goes as one line.
	 */
	public static String normalizeXML(String xml) {
		// For example, a line break and spaces between a closing and an opening tag collapse to
		// nothing. White space around text inside an element is kept, because only runs made
		// entirely of white space between tags match.
		return xml.replaceAll(">\\s+<", "><").trim();
	}

	/**
	 * Current date and time in the device's time zone, as yyyy-MM-dd'T'HH:mm:ss.
	 */
	public static String getLocaleCreationDate(Context context) {
		// Uses the device's default time zone, and the configuration locale only affects how
		// digits and symbols are written. AndroidUtils.getCreationDate gives the same pattern in
		// UTC.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", context.getResources()
				.getConfiguration().locale).format(new Date());
	}

	public static boolean isHoneycombOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * True when the application was built debuggable.
	 */
	public static boolean isDebugBuild(Context context) {
		// Reads the debuggable flag of the installed application info, so it follows the build and
		// not the DEBUG field.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
