// Stand-in for Google Maps v1's Projection (not served by any registry): turns GeoPoints into
// pixels of the MapView and back (MapView.getProjection()).
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/** Fills out (or a new Point when out is null) and returns it. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
