/*
 * Debug logging under one tag, switched by the mutable static DEBUG flag, which stays off until
 * something sets it.
 */
package com.dalnetix.assistance.core.utils;

import android.util.Log;

/**
 * Log of the application. It writes only while DEBUG is on; the application sets DEBUG from its
 * environment.
 */
public class DebugLog {

	private static final String TAG = "Assistance";

	public static boolean DEBUG = false;

	public static void log(String message) {
		if (DEBUG) {
			Log.d(TAG, message);
		}
	}
}
