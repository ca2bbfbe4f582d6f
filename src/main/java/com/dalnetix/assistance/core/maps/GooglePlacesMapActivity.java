package com.dalnetix.assistance.core.maps;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.mexico.maps.axa.AxaItemizedOverlay;
import com.dalnetix.assistance.core.maps.axa.AxaPlace;
import com.dalnetix.assistance.core.maps.axa.AxaPoisForLocation;
import com.dalnetix.assistance.core.maps.axa.AxaResponse;
import com.dalnetix.assistance.core.maps.util.GooglePlacesLanguage;
import com.dalnetix.assistance.mexico.maps.util.GooglePlacesTypes;
import com.dalnetix.assistance.core.maps.util.MyFixedLocationOverlay;
import com.dalnetix.assistance.core.ui.MapZoomControls;
import com.dalnetix.assistance.core.util.Utils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

/**
 * GooglePlacesMapActivity base.
 */
public abstract class GooglePlacesMapActivity extends SherlockMapActivity
		implements MapWatcher.Listener, PlacesController.Listener {
	/**
	 * Minimum map zoom.
	 */
	static final int MIN_ZOOM = 1;
	/**
	 * Maximum map zoom.
	 */
	static final int MAX_ZOOM = 21;
	/**
	 * Milliseconds.
	 */
	static final int WAIT_FOR_LOCATION_TIMEOUT = 5000;

	/**
	 * onMenuItemSelected switches on these ids, so they must stay distinct.
	 */
	private static final int MENU_MAPVIEW_ID = 0;
	private static final int MENU_SATELLITEVIEW_ID = 2;
	private static final int MENU_ARVIEW_ID = 3;
	/**
	 * The identification of the menu group id.
	 */
	private static final int GROUP_ID = 0;

	private static final String TAG = "GooglePlacesMapActivity";
	private PlacesController mPlacesController;
	private MapWatcher mMapWatcher;
	private MyLocationOverlay mLocationOverlay;

	/*
	 * Map center and zoom; Configuration saved; or default at first.
	 */
	private GeoPoint mMapCenter;
	/**
	 * This matches the zoom that setMyLocation applies when centering on the user.
	 */
	private int mMapZoom = 16;
	/*
	 * Search radius in meters.
	 */
	private int mRadius = 150;
	/**
	 * The google places map view.
	 */
	public MapView mMapView;
	/**
	 * The pois view.
	 */
	private LinearLayout infoSearch;
	/**
	 * The instance of the axa itemized overlay.
	 */
	AxaItemizedOverlay mPlaceOverlay;
	/**
	 * The current activity.
	 */
	protected Activity mActivity;
	/**
	 * The set custom title of the action bar.
	 */
	protected String mSetTitle;

	/**
	 * The current object place wait.
	 */
	private Object mPlaceWait;

	/**
	 * The image view of my location.
	 */
	private ImageView myLocation;
	/**
	 * The map zoom controls.
	 */
	private MapZoomControls mZoomControls;

	/**
	 * The handler is created while the activity is constructed, so its runnables run on the UI
	 * thread.
	 */
	final Handler mWaitingForLocationHandler = new Handler();

	/**
	 * The runnable event of waiting for my location.
	 */
	final Runnable mWaitingForLocation = new Runnable() {
		@Override
		public void run() {
			// The check is repeated because a fix may have arrived meanwhile, or onPause may have
			// cleared the overlay. If still waiting, the second notice follows 10000 ms later,
			// about 15 s after setMyLocation.
			if (mLocationOverlay != null
					&& mLocationOverlay.getMyLocation() == null) {
				Toast.makeText(GooglePlacesMapActivity.this,
						"Waiting for location", Toast.LENGTH_LONG).show();
				mWaitingForLocationHandler.postDelayed(mUnableToGetLocation,
						10000);
			}
		}
	};

	/**
	 * The runnable event of unable to get the location.
	 */
	final Runnable mUnableToGetLocation = new Runnable() {
		@Override
		public void run() {
			if (mLocationOverlay != null
					&& mLocationOverlay.getMyLocation() == null) {
				Toast.makeText(GooglePlacesMapActivity.this,
						"location unavailable", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * The event for zoom in.
	 */
	private final View.OnClickListener mOnZoomIn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// zoomIn returns false at the zoom limit. In that case only zoom-out is left enabled.
			if (mMapView.getController().zoomIn() == false) {
				mZoomControls.setIsZoomInEnabled(false);
				mZoomControls.setIsZoomOutEnabled(true);
			} else {
				enableZoom();
			}
		}
	};
	/**
	 * The event for zoom out.
	 */
	private final View.OnClickListener mOnZoomOut = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mMapView.getController().zoomOut() == false) {
				mZoomControls.setIsZoomInEnabled(true);
				mZoomControls.setIsZoomOutEnabled(false);
			} else {
				enableZoom();
			}
		}
	};

	/**
	 * The my location event.
	 */
	private final View.OnClickListener mOnMyLocation = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setMyLocation();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mActivity = this;
		mSetTitle = null;

		// getContentView is protected, so a subclass may supply its own root view.
		setContentView(getContentView());
	}
	
	
	/**
	 * Get the content.
	 * 
	 * @return The root view.
	 */
	protected View getContentView() {
		// The map fills the root. The info panel sits at the top, my-location at top right, zoom
		// controls at bottom right, and the attribution image at bottom right with 5 dp margins.
		RelativeLayout rl = new RelativeLayout(getApplicationContext());
		rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		if (Utils.isDebugBuild(this)) {
			mMapView = new MapView(this, "YOUR_DEBUG_MAPS_API_KEY");
		} else {
			mMapView = new MapView(this, "YOUR_RELEASE_MAPS_API_KEY");
		}
		mMapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		/**
		 * Configure the map display options
		 */
		mMapView.setClickable(true);
		mMapView.setFocusableInTouchMode(true);
		mMapView.setBuiltInZoomControls(false);
		rl.addView(mMapView);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		infoSearch = (LinearLayout) inflater.inflate(R.layout.info_pois, null);
		if (infoSearch != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			infoSearch.setLayoutParams(layoutParams);
			rl.addView(infoSearch);
		}

		// 10 dp converted to pixels. At density 2.0 this is 20 px, so the margins of dip + dip20
		// come to 60 px.
		int dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());

		myLocation = new ImageView(getApplicationContext());

		// mylocation
		if (myLocation != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			int dip20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
			layoutParams.topMargin = dip + dip20;
			layoutParams.rightMargin = dip;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			myLocation.setLayoutParams(layoutParams);
			myLocation.setImageResource(R.drawable.button_mylocation);
			myLocation.setOnClickListener(mOnMyLocation);
			rl.addView(myLocation);
		}

		// zoom controls
		mZoomControls = new MapZoomControls(getApplicationContext());
		if (mZoomControls != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			int dip20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
					getResources().getDisplayMetrics());
			layoutParams.bottomMargin = dip + dip20;
			layoutParams.rightMargin = dip;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mZoomControls.setLayoutParams(layoutParams);
			mZoomControls.setOnZoomInClickListener(mOnZoomIn);
			mZoomControls.setOnZoomOutClickListener(mOnZoomOut);
			rl.addView(mZoomControls);
		}

		ImageView mPoweredByGoogle = new ImageView(getApplicationContext());
		if (mPoweredByGoogle != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			int dip5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
					getResources().getDisplayMetrics());
			layoutParams.bottomMargin = dip5;
			layoutParams.rightMargin = dip5;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mPoweredByGoogle.setLayoutParams(layoutParams);
			mPoweredByGoogle.setImageResource(R.drawable.powered_by_google_on_white);
			rl.addView(mPoweredByGoogle);
		}

		return rl;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The controller is created here because onResume, onPause and onDestroy all dereference
		// it.
		mPlacesController = new PlacesController(this, this);
		mPlacesController.setNonConfigurationInstance(getLastNonConfigurationInstance());
	}

	/**
	 * Destroy the google places map activity.
	 */
	@Override
	public void onDestroy() {
		// This assumes onStart has run, since mPlacesController is dereferenced without a null
		// check.
		mPlacesController.cancel();
		mPlacesController = null;
		super.onDestroy();
	}

	/**
	 * Resume the google places map activity. Restores the map state and sets
	 * the location.
	 */
	@Override
	protected void onResume() {
		// A new overlay is made on every resume because onPause clears all overlays and nulls this
		// field.
		mLocationOverlay = new MyFixedLocationOverlay(this, mMapView);

		List<Overlay> mapOverlays = mMapView.getOverlays();
		mapOverlays.add(mLocationOverlay);
		/**
		 * If location overlay enabled, it will request for updates, (i.e.
		 * GPS is on). To reduce battery drain, disable it in onPause.
		 */
		mLocationOverlay.enableMyLocation();

		MapController mapCtrl = mMapView.getController();

		// restore the previous map center and zoom
		if (mMapCenter != null) {
			mapCtrl.setCenter(mMapCenter);
		}
		// Restores the zoom that onPause saved. setZoom is called only when the level differs.
		if (mMapZoom != mMapView.getZoomLevel()) {
			mapCtrl.setZoom(mMapZoom);
		}

		// Redraws the last response without sending a new request.
		AxaResponse response = mPlacesController.getResponse();
		if (response != null) {
			setOverlays(response);
		}

		// This can call getPlaces, which needs the location overlay set above.
		setMyLocation();

		watchMap(true);

		super.onResume();
	}

	/**
	 * Pause the google places map activity. Stops location updates and map
	 * watching, saves the map center and zoom and clears the overlays.
	 */
	@Override
	public void onPause() {
		// Stops location updates and pending requests first. Center and zoom are then saved so
		// onResume can restore them.
		mLocationOverlay.disableMyLocation();
		mPlacesController.cancel();
		watchMap(false);
		mMapCenter = mMapView.getMapCenter();
		mMapZoom = mMapView.getZoomLevel();

		List<Overlay> mapOverlays = mMapView.getOverlays();
		// Removes both the location and place overlays. Nulling the fields makes the next
		// setOverlays build a fresh place overlay.
		mapOverlays.clear();
		mPlaceOverlay = null;
		mLocationOverlay = null;

		super.onPause();
	}

	/**
	 * @return Object placesController.onRetainNonConfigurationInstance
	 * @see android.app.Activity#onRetainNonConfigurationInstance()
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return mPlacesController.onRetainNonConfigurationInstance();
	}

	private void setMyLocation() {
		// Does nothing outside onResume..onPause, when the overlay is null, or when location is
		// disabled.
		if (mLocationOverlay != null && mLocationOverlay.isMyLocationEnabled()) {
			GeoPoint point = mLocationOverlay.getMyLocation();
			if (point == null) {
				// No fix yet. The "Waiting for location" notice is scheduled after 5000 ms, and
				// the map recenters at zoom 16 on the first fix. That path does not call getPlaces
				// itself.
				mWaitingForLocationHandler.postDelayed(mWaitingForLocation, WAIT_FOR_LOCATION_TIMEOUT);
				// The task may run on the overlay's thread, after onPause has nulled the field.
				final MyLocationOverlay overlay = mLocationOverlay;
				mLocationOverlay.runOnFirstFix(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MapController mapCtrl = mMapView.getController();

								mapCtrl.animateTo(overlay.getMyLocation());
								mapCtrl.setZoom(16);
							}
						});
					}
				});
			} else {
				setMyLocation(point);
			}
		}
	}

	private void setMyLocation(GeoPoint point) {
		MapController mapCtrl = mMapView.getController();

		mapCtrl.animateTo(point);
		mapCtrl.setZoom(16);
		// Keeps the stored zoom in step with the one just applied.
		mMapZoom = 16;
		getPlaces();
	}

	/**
	 * Create overlay list to display the information of the point of interest.
	 * 
	 * @param response
	 *            The response from google places map.
	 */
	private void setOverlays(AxaResponse response) {
		// Android runs with assertions off by default, so any other response type fails at the
		// cast with ClassCastException.
		assert response instanceof AxaPoisForLocation;
		AxaPoisForLocation placesResponse = (AxaPoisForLocation) response;
		List<AxaPlace> places = placesResponse.getPlaces();
		OverlayItem focusItem = null;

		List<Overlay> mapOverlays = mMapView.getOverlays();

		// replace the previous place overlay, remembering its focused item
		if (mPlaceOverlay != null) {
			focusItem = mPlaceOverlay.getFocus();
			mPlaceOverlay.hideBallon();
			mapOverlays.remove(mPlaceOverlay);
			mPlaceOverlay = null;
		}
		
		// The subclass icon is used when given, otherwise marker2.
		Drawable drawable = getDrawableIcon();
		if( drawable == null){
			drawable = this.getResources().getDrawable(R.drawable.marker2);
		}
		mPlaceOverlay = new AxaItemizedOverlay(drawable, mMapView, this);

		int numPois = places.size(); 
 
    	String setTitle = ""; 
    	// The action bar title is the label unless a subclass set mSetTitle.
    	if (mSetTitle == null) { 
            setTitle = getSupportActionBar().getTitle().toString();
        } else { 
            setTitle = mSetTitle;
        }
        ((TextView)infoSearch.findViewById(R.id.num_pois)).setText(setTitle + ": " + numPois); 
        if (Utils.DEBUG) Log.d(TAG, "Show Pois---------" + numPois); 
		for (AxaPlace place : places) {
			// GeoPoint takes microdegrees. For example, 48.8566 becomes 48856600. The cast
			// truncates toward zero.
			GeoPoint point = new GeoPoint(
					(int) (place.get_latitude() * 1E6),
					(int) (place.get_longitude() * 1E6));
			OverlayItem overlayItem = new OverlayItem(point, place.get_name(), ""+formatDist(place.get_distance()));

			mPlaceOverlay.addOverlay(overlayItem);
			mPlaceOverlay.addPlace(place);
		}

		mapOverlays.add(mPlaceOverlay);

		// restore the previous focus if the item is still shown
		if (focusItem != null) {

			if (Utils.DEBUG) Log.d(TAG, "Focused Item---------( " + focusItem.getTitle() + " )"); 
			// Focus is restored only if the new overlay contains the old item. Otherwise focus is
			// cleared.
			if (mPlaceOverlay.contains(focusItem)) {
				if (Utils.DEBUG) Log.d(TAG, "contains Focused Item" ); 
				mPlaceOverlay.setFocus(focusItem);
			} else {
				if (Utils.DEBUG) Log.d(TAG, "NOT contains Focused Item"); 
				mPlaceOverlay.setFocus(null);
			}
		}

		// postInvalidate may be called from any thread.
		mMapView.postInvalidate();
	}

	/**
	 * Requests the places around the current map view.
	 */
	private void getPlaces() {

		// Reads mLocationOverlay, so this is only valid between onResume and onPause.
		mPlacesController.setCurrentRequest(PlacesController.requestFromView(
				mMapView, mLocationOverlay.getLastFix(), mRadius,
				getKeyword(), getLanguage(), getName(), getPlaceType()));
	}

	/**
	 * Start or stop to watch the appropriate change made to the map. Methods
	 * such as onMapCenterChanged etc. will be called.
	 * 
	 * @param watch
	 *            true if start watching the map false otherwise.
	 */
	protected void watchMap(boolean watch) {
		if (watch) {
			// onPause drops the watcher, so a new one is built on each resume.
			if (mMapWatcher == null) {
				mMapWatcher = new MapWatcher(mMapView, this);
			}
			mMapWatcher.start();
		} else {
			if (mMapWatcher != null) {
				mMapWatcher.stop();
			}
			mMapWatcher = null;
		}
	}

	/**
	 * Enables the zoom buttons according to the current zoom level.
	 */
	void enableZoom() {
		// Each button is disabled at its bound: zoom-in at 21, zoom-out at 1.
		mZoomControls.setIsZoomInEnabled(mMapView.getZoomLevel() != MAX_ZOOM);

		mZoomControls.setIsZoomOutEnabled(mMapView.getZoomLevel() != MIN_ZOOM);
	}

	/**
	 * Determine whether the route is displayed.
	 * 
	 * @return boolean true if the route is displayed.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * On request completed. Set overlays and notify places wait.
	 * 
	 * @param response
	 *            The google places request.
	 */
	@Override
	public void onRequestFulfilled(AxaResponse response) {
		setOverlays(response);
		// Wakes threads waiting on mPlaceWait once the overlays are set. When it is null, no one
		// is waiting.
		if (mPlaceWait != null) {
			synchronized (mPlaceWait) {
				mPlaceWait.notifyAll();
			}
		}
	}

	/**
	 * Can listen to when the map center is at the moment changing!
	 */
	@Override
	public void onMapCenterChanging() {

	}

	/**
	 * When the map center has changed.
	 */
	@Override
	public void onMapCenterChanged() {
		// A center change and a zoom change do the same work: save the center, refresh the radius
		// label and request places.
		mMapCenter = mMapView.getMapCenter();

		String radius = getRadius();
		((TextView) infoSearch.findViewById(R.id.radius_pois)).setText(radius); 
        if (Utils.DEBUG) Log.d(TAG, "Radius = " + mRadius + " meters");
		getPlaces();
	}

	/**
	 * Can listen to when the map zoom level is at the moment changing!
	 */
	@Override
	public void onMapZoomChanging() {

	}

	/**
	 * When zoom level has changed.
	 */
	@Override
	public void onMapZoomChanged() {
		mMapCenter = mMapView.getMapCenter();
		
		String radius = getRadius();
      	((TextView) infoSearch.findViewById(R.id.radius_pois)).setText(radius); 
        if (Utils.DEBUG) Log.d(TAG, "Radius = " + mRadius + " meters");
        
		getPlaces();
	}

	/**
	 * Updates the search radius and formats it.
	 * 
	 * @return The formatted search radius.
	 */
	public String getRadius() {  
	  // mRadius takes the truncated int used by later requests. With the 2000 m returned below,
	  // the label reads "2.0 km".
	  float radius = getRadiusInMeters();
		
		Float aux = radius;
		mRadius = aux.intValue();
		return formatDist(radius);
	}
	
	/**
	 * Gets the radius in meters.
	 * 
	 * @return The radius gathered.
	 */
	public int getRadiusInMeters() {
		// The radius is fixed at 2000 m unless a subclass overrides this.
		return 2000;
	}
	/**
	 * Format the distance in meters or kilometers.
	 * 
	 * @param meters
	 *            The distance in meters.
	 * @return The format equal 0.0 meters(m) or 0.0 kilometers(km) 
	 */
	private String formatDist(float meters) {

		// Below 1000 the value is whole meters, below 10000 it is km with one decimal, otherwise
		// whole km. For example, 850 gives "850 m", 2000 gives "2.0 km" and 12345 gives "12 km".
		return meters < 1000 ? (((int)meters) +" m") : (meters < 10000 ? formatDec(meters/1000, 1) + " km" : ((int)(meters/1000)) + " km");
	}

	/**
	 * Format the decimal the distance in kilometers.
	 * 
	 * @param val
	 * @param dec
	 * @return The distance format.
	 */
	private String formatDec(float val, int dec) {
		
		// Truncates rather than rounds. With dec 1, 2.46 gives factor 10, front 2 and back 24 % 10
		// = 4, so "2.4".
		int factor = (int) Math.pow(10, dec);
		
		int front = (int) val;
		int back = (int) Math.abs(val * (factor)) % factor;
		
		return front + "." + back;
	}
	
	
	/**
	 * Creates the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		menu.add(GROUP_ID, MENU_MAPVIEW_ID, Menu.NONE, "").setIcon(R.drawable.btn_show_mapview)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(GROUP_ID, MENU_SATELLITEVIEW_ID, Menu.NONE, "").setIcon(R.drawable.btn_show_satelliteview)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	/**
	 * Set the option of the menu when the item is selected for mapview, satellite view and ArView.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MENU_MAPVIEW_ID:

			mMapView.setSatellite(false);
			break;
		case MENU_SATELLITEVIEW_ID:

			mMapView.setSatellite(true);
			break;
		case MENU_ARVIEW_ID:
			Toast.makeText(getApplicationContext(), "AR-View", Toast.LENGTH_SHORT).show();
			break;
		}

		// Every item also goes to super, including the ones handled above.
		return super.onMenuItemSelected(featureId, item);
	}
    
	/**
	 * Selects the option menu item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = false;
		switch (item.getItemId()) {
		// The action bar home button is handed to the subclass's goHome.
		case android.R.id.home:
			goHome();
			returnVal = true;
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
			break;
		}
		return returnVal;
	}

	/**
	 * home action.
	 */
	public abstract void goHome();
	
	/**
	 * Drawable icon for google places map activity.
	 * @return The current drawable icon.
	 */
	protected abstract Drawable getDrawableIcon();
	
	/**
	 * Language for google places map activity.
	 * @return The current language.
	 */
	protected abstract GooglePlacesLanguage.Language getLanguage();
	/**
	 * Place type.
	 * @return The current place type.
	 */
	protected abstract GooglePlacesTypes.PlaceTypes getPlaceType();
	/**
	 * Keyword.
	 * @return The current keyword.
	 */
	protected abstract String getKeyword();
	/**
	 * Name.
	 * @return The current name.
	 */
	protected abstract String getName();

}
