/*
 * Device identity and UTC timestamp helpers; getIMEINumber supplies the device identifier of
 * AppInfo.
 */
package com.dalnetix.assistance.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Datos del dispositivo.
 */
public class AndroidUtils {

	/**
	 * IMEI of the device. Where the system does not give it (no phone, or no permission to read
	 * it), the Android id stands for it.
	 */
	public static String getIMEINumber(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException without the phone permission; the exception is
			// logged and the Android id fallback below is taken.
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			DebugLog.log("getIMEINumber(): " + e.getMessage());
		}
		// Covers both a device with no telephony id and a caught exception.
		if (imei == null) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	/**
	 * Current date and time in UTC, as yyyy-MM-dd'T'HH:mm:ss.
	 */
	public static String getCreationDate() {
		// Locale.US keeps ASCII digits whatever the device language. With UTC, 14:30 local time at
		// UTC+2 prints as 12:30.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
