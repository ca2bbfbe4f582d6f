/*
 * Static checks of device state: network connectivity, delegated to Utils, and whether a location
 * provider is on.
 */
package com.dalnetix.assistance.mexico.utils;

import android.content.Context;
import android.location.LocationManager;

import com.dalnetix.assistance.core.util.Utils;

/**
 * Estado de la red y de la ubicación del dispositivo.
 */
public class Connection {

	public static boolean isInternetAvailable(Context context) {
		return Utils.isNetworkConnected(context);
	}

	/**
	 * True when the GPS or the network location provider is on.
	 */
	public static boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider is enough, so a device with only network location on still counts as
		// enabled.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
