/*
 * Polls a MapView and turns raw changes of centre and zoom into changing and changed events,
 * tracking each value separately. Call start to begin polling or to reset from the current view,
 * and stop to end it.
 */
package com.dalnetix.assistance.core.maps;

import android.os.Handler;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * Tells its listener when the centre or the zoom of a MapView changes. The map tells no one, so
 * while started the watcher looks at it every WATCH_INTERVAL millisecs: a value that moved since
 * the last look is changing, and one that then keeps still for a whole interval has changed.
 */
public class MapWatcher {

	public interface Listener {
		void onMapCenterChanging();
		void onMapCenterChanged();
		void onMapZoomChanging();
		void onMapZoomChanged();
	}

	static final int WATCH_INTERVAL = 500; // millisecs

	private final MapView mMapView;
	private final Listener mListener;
	/**
	 * Created with no looper argument, so it binds to the thread that constructs the watcher;
	 * polls and listener calls run on that thread.
	 */
	private final Handler mHandler = new Handler();
	private GeoPoint mCenter;
	private int mZoom;
	private boolean mCenterChanging;
	private boolean mZoomChanging;

	public MapWatcher(MapView mapView, Listener listener) {
		mMapView = mapView;
		mListener = listener;
	}

	/** Starts from the map as it stands now. */
	public void start() {
		mCenter = mMapView.getMapCenter();
		mZoom = mMapView.getZoomLevel();
		mCenterChanging = mZoomChanging = false;
		// Removing first keeps a single poll chain; otherwise a second start would run two chains
		// and fire every event twice.
		mHandler.removeCallbacks(mWatch);
		mHandler.postDelayed(mWatch, WATCH_INTERVAL);
	}

	public void stop() {
		mHandler.removeCallbacks(mWatch);
	}

	private final Runnable mWatch = new Runnable() {
		public void run() {
			GeoPoint center = mMapView.getMapCenter();
			int zoom = mMapView.getZoomLevel();
			// Example at 500 ms intervals: a drag seen at the 500 and 1000 ms polls fires changing
			// at each of them; if the centre is still at 1500 ms, changed fires then.
			if (!center.equals(mCenter)) {
				mCenter = center;
				mCenterChanging = true;
				mListener.onMapCenterChanging();
			} else if (mCenterChanging) {
				mCenterChanging = false;
				mListener.onMapCenterChanged();
			}
			if (zoom != mZoom) {
				mZoom = zoom;
				mZoomChanging = true;
				mListener.onMapZoomChanging();
			} else if (mZoomChanging) {
				mZoomChanging = false;
				mListener.onMapZoomChanged();
			}
			// Re-posts itself, so polling continues until stop removes the pending run.
			mHandler.postDelayed(this, WATCH_INTERVAL);
		}
	};
}
