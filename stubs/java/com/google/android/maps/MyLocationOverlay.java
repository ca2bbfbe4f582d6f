// Stand-in for Google Maps v1's MyLocationOverlay (not served by any registry): takes fixes
// from LocationManager's GPS and network providers while enabled, keeps the last one, runs the
// runOnFirstFix tasks on the first and draws it as a blue dot.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final Context mContext;
	private final MapView mMapView;
	private final List<Runnable> mFirstFixTasks = new ArrayList<Runnable>();
	private Location mLastFix;
	private boolean mEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		mContext = context;
		mMapView = mapView;
	}

	/** Listens to the providers that are on; false when none is. */
	public boolean enableMyLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		boolean any = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (lm.isProviderEnabled(provider)) {
				lm.requestLocationUpdates(provider, 0, 0, this);
				any = true;
			}
		}
		mEnabled = true;
		return any;
	}

	public void disableMyLocation() {
		((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		mEnabled = false;
	}

	public boolean isMyLocationEnabled() {
		return mEnabled;
	}

	public Location getLastFix() {
		return mLastFix;
	}

	public GeoPoint getMyLocation() {
		return mLastFix == null ? null
				: new GeoPoint((int) (mLastFix.getLatitude() * 1E6), (int) (mLastFix.getLongitude() * 1E6));
	}

	/** Runs the task now when there is a fix (true), else on the first one (false). */
	public boolean runOnFirstFix(Runnable task) {
		if (mLastFix != null) {
			task.run();
			return true;
		}
		mFirstFixTasks.add(task);
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		mLastFix = location;
		List<Runnable> tasks = new ArrayList<Runnable>(mFirstFixTasks);
		mFirstFixTasks.clear();
		// The tasks run here on the thread that delivers the fix, whereas the Maps library runs
		// each one in a thread of its own.
		for (Runnable task : tasks) {
			task.run();
		}
		mMapView.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow && mLastFix != null) {
			Point at = mapView.getProjection().toPixels(getMyLocation(), null);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFF2A7FFF);
			// Only the dot is drawn, without the library's circle for the fix's accuracy.
			canvas.drawCircle(at.x, at.y, 8 * mapView.getResources().getDisplayMetrics().density, paint);
		}
	}
}
