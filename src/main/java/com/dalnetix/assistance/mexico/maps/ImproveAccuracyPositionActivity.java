/*
 * Hosts a map screen where the user confirms a position and hands it back to the calling activity
 * as a result. getContentView builds the map, an info panel, a my-location button and zoom
 * buttons, and onCreate must run it before onResume, which needs mapView. Each onResume adds a
 * location overlay and a marker overlay, starts the shared locator, centres the map on the current
 * fix and registers a receiver that shows broadcast text in the panel; onPause undoes all of this.
 * The OK action returns the last marker's coordinates with RESULT_OK, and the home action returns
 * RESULT_CANCELED.
 */
package com.dalnetix.assistance.mexico.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockMapActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.AXApplication;
import com.dalnetix.assistance.core.maps.util.MyFixedLocationOverlay;
import com.dalnetix.assistance.core.ui.MapZoomControls;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.intentService.GetCustomLocationInfoIntentService;
import com.dalnetix.assistance.mexico.maps.axa.MyItemizedOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.novoda.location.Locator;
import com.novoda.location.exception.NoProviderAvailable;

import java.util.List;

public class ImproveAccuracyPositionActivity extends SherlockMapActivity {
	// Map
	static final int MIN_ZOOM = 1;
	/**
	 * Bounds used by enableZoom; the checks use equality, so a zoom button is disabled only at
	 * exactly level 1 or level 21.
	 */
	static final int MAX_ZOOM = 21;
	private MapView mapView;
	/**
	 * Rebuilt in every onResume and set to null in onPause, so it is non-null only while the
	 * activity is resumed.
	 */
	private MyItemizedOverlay myItemizedOverlay;
	private MyLocationOverlay mLocationOverlay;
	private ImageView myLocation;
	/**
	 * Taken from the application object, so it may be shared; updates start in onResume and stop
	 * in onPause.
	 */
	protected Locator locator;
	private LocationInfoReceiver mResponseReceiver;
	/**
	 * Result extra keys; both values are double degrees made from the marker's E6 integers.
	 */
	public static final String MANUAL_LATITUDE = "manual_latitude";
	public static final String MANUAL_LONGITUDE = "manual_longitude";
	private LinearLayout infoSearch;
	private static final int MENU_NEXT_ID = 1;
	private static final int GROUP_ID = 0;
	private MapZoomControls mZoomControls;
	/**
	 * Listener for the Zoom In Button.
	 */
	private final View.OnClickListener mOnZoomIn = new View.OnClickListener() {
		public void onClick(View v) {
			// zoomIn returns false when no further zoom is possible, so zoom-in is disabled and
			// zoom-out left on; otherwise both buttons are set again from the new level.
			if (!mapView.getController().zoomIn()) {
				mZoomControls.setIsZoomInEnabled(false);
				mZoomControls.setIsZoomOutEnabled(true);
			} else {
				enableZoom();
			}
		}
	};
	/**
	 * Listener for the Zoom Out Button.
	 */
	private final View.OnClickListener mOnZoomOut = new View.OnClickListener() {
		public void onClick(View v) {
			// Mirror of the zoom-in listener: a failed zoom-out disables zoom-out and keeps
			// zoom-in on.
			if (!mapView.getController().zoomOut()) {
				mZoomControls.setIsZoomInEnabled(true);
				mZoomControls.setIsZoomOutEnabled(false);
			} else {
				enableZoom();
			}
		}
	};
	/**
	 * Listener for the My Location Button.
	 */
	private final View.OnClickListener mOnMyLocation = new View.OnClickListener() {
		public void onClick(View v) {
			setMyLocation();
		}
	};

	/*
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds mapView and infoSearch, which onResume, the listeners and the receiver all
		// dereference later.
		setContentView(getContentView());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.layout_home_assistance_button_vehicle_change_location));

		// ACCURACY AREA MAPS
		setUpLocator();
	}

	private void setUpLocator() {
		AXApplication app = (AXApplication) getApplication();
		// setUpLocator runs in onCreate so the locator exists before onResume starts its updates.
		locator = app.getLocator();
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * New overlays are made on every resume because onPause clears the overlay list and drops both
	 * references. They must exist before setMyLocation, which does nothing while mLocationOverlay
	 * is null.
	 */
	@Override
	protected void onResume() {
		// We can use the new Overlay to show the location
		mLocationOverlay = new MyFixedLocationOverlay(this, mapView);
		// Add the MyLocationOverlay to the MapView
		List<Overlay> mapOverlays = mapView.getOverlays();
		mapOverlays.add(mLocationOverlay);
		// Add our custom Overlays
		myItemizedOverlay = new MyItemizedOverlay(getResources().getDrawable(R.drawable.ic_map_marker), this);

		mapOverlays.add(myItemizedOverlay);
		// Enable my location
		mLocationOverlay.enableMyLocation();

		try {
			// When no provider is available, the exception is caught and the screen still loads;
			// setMyLocation may then find no location and show the toast.
			locator.startActiveLocationUpdates();
		} catch (NoProviderAvailable npa) {
			Log.getStackTraceString(npa);
		}

		// Show my location
		setMyLocation();
		super.onResume();
		// Register the intent filter
		IntentFilter filter = new IntentFilter("action_response");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		mResponseReceiver = new LocationInfoReceiver();
		registerReceiver(mResponseReceiver, filter);
	}

	@Override
	public void onPause() {
		mLocationOverlay.disableMyLocation();
		locator.stopLocationUpdates();
		List<Overlay> mapOverlays = mapView.getOverlays();
		// Removes both overlays; the next onResume adds fresh instances.
		mapOverlays.clear(); // Clear map
		// Clear the references to the overlays
		mLocationOverlay = null;
		myItemizedOverlay = null;
		super.onPause();
		unregisterReceiver(mResponseReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single OK action is always shown in the action bar with its text.
		menu.add(GROUP_ID, MENU_NEXT_ID, Menu.NONE, android.R.string.ok).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_NEXT_ID:
			actionNextButton();
			break;
		// Up/home leaves with RESULT_CANCELED and no extras; both cases still call super.
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void actionNextButton() {
		MyItemizedOverlay mItem = null;
		List<Overlay> mOverlays = mapView.getOverlays();
		// Finds the marker overlay by type, so the order of overlays does not matter; if there are
		// several, the last one wins.
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof MyItemizedOverlay) {
				mItem = (MyItemizedOverlay) overlay;
			}
		}

		if (mItem != null) {
			int count = mItem.size();
			OverlayItem overlayitem = null;
			// Keeps only the item at the highest index. With zero items overlayitem stays null,
			// nothing is returned and the activity stays open.
			for (int i = 0; i < count; i++) {
				overlayitem = mItem.getItem(i);
			}
			if (overlayitem != null) {
				// E6 integers become degrees by dividing by the double 1E6, e.g. 19432608 gives
				// 19.432608.
				double latitude = overlayitem.getPoint().getLatitudeE6() / 1E6;
				double longitude = overlayitem.getPoint().getLongitudeE6() / 1E6;
				Intent i = new Intent();
				if (i != null) {
					i.putExtra(MANUAL_LATITUDE, latitude);
					i.putExtra(MANUAL_LONGITUDE, longitude);
					// Set the result as OK
					setResult(RESULT_OK, i);
					// Finish activity
					finish();
				}
			}
		}

	}

	/**
	 * Puts the "output_info" string of each "action_response" broadcast into the panel's num_pois
	 * text view.
	 */
	private class LocationInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String location = intent.getStringExtra("output_info");
			TextView tv = (TextView) infoSearch.findViewById(R.id.num_pois);
			tv.setText(location);
		}
	}

	// ACCURACY AREA
	/**
	 * Centers the map on the current location and, on the first fix, requests the location info for it.
	 */
	private void setMyLocation() {
		// No-op while paused, since onPause nulls the overlay, even if the button is pressed.
		if (mLocationOverlay != null) {
			Location location = null;
			location = locator.getLocation();
			if (location == null) {
				// With no location there is no centring and no info request, only the toast.
				Toast.makeText(getApplicationContext(), "Localización no disponible", Toast.LENGTH_LONG).show();
			} else {
				final GeoPoint mPoint = getGeoPointFromLocation(location);
				// Pushes the fix into the overlay so the location marker is drawn at once.
				mLocationOverlay.onLocationChanged(location);
				// The runnable captures mPoint, the point known now, not a later fix. It centres
				// the map and starts GetCustomLocationInfoIntentService with that point in
				// degrees. Each call of this method queues another runnable, so each button press
				// can request the info again.
				mLocationOverlay.runOnFirstFix(new Runnable() {
					public void run() {
						final MapController mapCtrl = mapView.getController();
						mapCtrl.animateTo(mPoint);
						mapCtrl.setZoom(16);
						double latitude = mPoint.getLatitudeE6() / 1E6;
						double longitude = mPoint.getLongitudeE6() / 1E6;
						// Launch execution Intent Service
						Intent intent = new Intent(getApplicationContext(), GetCustomLocationInfoIntentService.class);
						// Add extras to the intent
						intent.putExtra("input_latitude", latitude);
						intent.putExtra("input_longitude", longitude);
						// Start the service
						startService(intent);
					}
				});
				// Centres the map right away instead of waiting for the first-fix callback.
				setMyLocation(mPoint);
			}
		}
	}

	private GeoPoint getGeoPointFromLocation(Location location) {
		// The int cast truncates toward zero, e.g. 19.4326079 becomes 19432607 and -99.1332089
		// becomes -99133208.
		int lat = (int) (location.getLatitude() * 1E6);
		int lng = (int) (location.getLongitude() * 1E6);
		GeoPoint point = new GeoPoint(lat, lng);
		return point;
	}

	/**
	 * Shared centring step: animates to the point, then sets zoom 16, the same level the first-fix
	 * runnable uses.
	 */
	private void setMyLocation(GeoPoint point) {
		// Animate the map to the location, and zoom in
		final MapController mapCtrl = mapView.getController();
		mapCtrl.animateTo(point);
		mapCtrl.setZoom(16);
	}

	protected View getContentView() {
		// Views added after the map are drawn above it: the info panel at the top, the location
		// button top-right and the zoom buttons bottom-right.
		RelativeLayout rl = new RelativeLayout(getApplicationContext());
		RelativeLayout.LayoutParams rparm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rl.setLayoutParams(rparm);

		// Add map view
		if (Utils.isDebugBuild(this)) {
		     mapView = new MapView(ImproveAccuracyPositionActivity.this,
		     "YOUR_DEBUG_MAPS_API_KEY");
		} else {
		    	 mapView = new MapView(ImproveAccuracyPositionActivity.this,
		     			"YOUR_RELEASE_MAPS_API_KEY");
		    }		
		mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mapView.setClickable(true);
		mapView.setFocusableInTouchMode(true);
		// Built-in controls are off because the MapZoomControls added below replace them.
		mapView.setBuiltInZoomControls(false);

		rl.addView(mapView);

		// Inflate the info panel from info_pois.xml
		infoSearch = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.info_pois, null);

		// Add info pois in specific layout params
		if (infoSearch != null) {
			// The panel spans the full width at the top and is only as tall as its content.
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			infoSearch.setLayoutParams(relativeParams);
			rl.addView(infoSearch);
		}

		// Converts 10dp to pixels for the current density, e.g. 20 px at density 2.0.
		int marginDimen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
				.getDisplayMetrics());
		// Add my location button in specific layout params
		myLocation = new ImageView(getApplicationContext());
		if (myLocation != null) {
			RelativeLayout.LayoutParams paramsMyLocation = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
					.getDisplayMetrics());
			// The top margin is 10dp + 20dp = 30dp, e.g. 60 px at density 2.0, which places the
			// button below the top panel's edge.
			paramsMyLocation.topMargin = marginDimen + marginTop;
			paramsMyLocation.rightMargin = marginDimen;
			paramsMyLocation.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			paramsMyLocation.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			myLocation.setLayoutParams(paramsMyLocation);
			myLocation.setImageResource(R.drawable.button_mylocation);
			myLocation.setOnClickListener(mOnMyLocation);
			rl.addView(myLocation);
		}

		// Add map zoom buttons in specific layout params
		mZoomControls = new MapZoomControls(getApplicationContext());
		if (mZoomControls != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			int marginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
					.getDisplayMetrics());
			// Same arithmetic as the location button: a bottom margin of 30dp keeps the zoom
			// controls clear of the bottom edge.
			params.bottomMargin = marginDimen + marginBottom;
			params.rightMargin = marginDimen;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mZoomControls.setLayoutParams(params);
			mZoomControls.setOnZoomInClickListener(mOnZoomIn);
			mZoomControls.setOnZoomOutClickListener(mOnZoomOut);
			rl.addView(mZoomControls);
		}

		return rl;
	}

	/**
	 * Disables (or enables) the appropriate Zoom Button.
	 */
	void enableZoom() {
		// At any level strictly between MIN_ZOOM and MAX_ZOOM, both buttons are enabled.
		mZoomControls.setIsZoomInEnabled(mapView.getZoomLevel() != MAX_ZOOM);
		mZoomControls.setIsZoomOutEnabled(mapView.getZoomLevel() != MIN_ZOOM);
	}

}
