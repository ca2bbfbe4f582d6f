/*
 * Adds nothing to MyLocationOverlay: the constructor passes the context and map view straight to
 * the superclass, so behaviour is exactly the library's.
 */
package com.dalnetix.assistance.core.maps.util;

import android.content.Context;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * The user's location on the maps of the app: the map library's own overlay, which takes the
 * fixes of the location providers and draws the last one.
 */
public class MyFixedLocationOverlay extends MyLocationOverlay {

	public MyFixedLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
	}
}
