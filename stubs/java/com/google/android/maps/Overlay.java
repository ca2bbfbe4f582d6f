// Stand-in for Google Maps v1's Overlay (not served by any registry): a layer the MapView draws
// and hands each tap to, as a GeoPoint.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	/** Called twice per frame, first with shadow true. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap was handled; later (lower) overlays then don't see it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
