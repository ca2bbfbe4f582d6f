// Stand-in for Google Maps v1's MapController (not served by any registry): moves and zooms its
// MapView at once (no animation); zoom stays between 1 and 21.
package com.google.android.maps;

public class MapController {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.postInvalidate();
	}

	public int setZoom(int zoomLevel) {
		mMapView.mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mMapView.postInvalidate();
		return mMapView.mZoom;
	}

	/** False when already at the closest zoom. */
	public boolean zoomIn() {
		return mMapView.mZoom < MAX_ZOOM && setZoom(mMapView.mZoom + 1) > 0;
	}

	/** False when already at the widest zoom. */
	public boolean zoomOut() {
		return mMapView.mZoom > MIN_ZOOM && setZoom(mMapView.mZoom - 1) > 0;
	}
}
