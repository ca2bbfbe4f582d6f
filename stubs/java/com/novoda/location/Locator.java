package com.novoda.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.novoda.location.exception.NoProviderAvailable;
import com.novoda.location.util.ApiLevelDetector;

/**
 * Stand-in for novoda's location library (not served by any registry). It asks LocationManager
 * for updates from the providers that are on, at the settings' interval and distance, keeps the
 * best fix and broadcasts the settings' action on each one.
 */
public class Locator implements LocationListener {

	private Context context;
	private LocatorSettings settings;
	private LocationManager locationManager;
	private Location location;

	Locator() {
	}

	public void prepare(Context context, LocatorSettings settings, ApiLevelDetector apiLevelDetector) {
		this.context = context;
		this.settings = settings;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A prepared locator (the app's start) has no fix yet
		this.location = null;
	}

	public boolean isGpsProviderEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isNetworkProviderEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public void startActiveLocationUpdates() throws NoProviderAvailable {
		boolean gps = isGpsProviderEnabled();
		boolean network = isNetworkProviderEnabled();
		if (!gps && !network) {
			throw new NoProviderAvailable();
		}
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (provider.equals(LocationManager.GPS_PROVIDER) ? gps : network) {
				keepIfBetter(locationManager.getLastKnownLocation(provider));
				locationManager.requestLocationUpdates(provider, settings.getUpdatesInterval(),
						settings.getUpdatesDistance(), this, Looper.getMainLooper());
			}
		}
	}

	public void stopLocationUpdates() {
		locationManager.removeUpdates(this);
	}

	/** The best fix so far, or null before the first one. */
	public Location getLocation() {
		return location;
	}

	@Override
	public void onLocationChanged(Location fix) {
		keepIfBetter(fix);
		context.sendBroadcast(new Intent(settings.getUpdateAction()));
	}

	/**
	 * A fix replaces the kept one when none is kept, when it is at least as accurate, or when
	 * the kept one is older than the update interval.
	 */
	private void keepIfBetter(Location fix) {
		if (fix != null && (location == null || fix.getAccuracy() <= location.getAccuracy()
				|| fix.getTime() - location.getTime() > settings.getUpdatesInterval())) {
			location = fix;
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
