/*
 * Abstract map screen that shows the user's position and nearby points of interest fetched through
 * a PlacesController. It has a header with the POI count and the search radius, custom zoom
 * buttons and a my-location button. Subclasses supply the place type, keyword, marker icon,
 * language and name used in each request, and goHome for the action bar's home item. On resume it
 * re-adds the location overlay, restores center and zoom, redraws any response the controller
 * already holds and starts a MapWatcher. Center or zoom changes then send a new request, whose
 * result comes back through onRequestFulfilled and rebuilds the markers. onPause removes the
 * overlays and the watcher and saves center and zoom.
 */
package com.dalnetix.assistance.mexico.maps;

import android.app.Activity;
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
import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.maps.MapWatcher;
import com.dalnetix.assistance.core.maps.axa.AxaPlace;
import com.dalnetix.assistance.core.maps.axa.AxaPoisForLocation;
import com.dalnetix.assistance.core.maps.axa.AxaResponse;
import com.dalnetix.assistance.core.maps.util.GooglePlacesLanguage;
import com.dalnetix.assistance.core.maps.util.MyFixedLocationOverlay;
import com.dalnetix.assistance.core.ui.MapZoomControls;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.maps.axa.AxaItemizedOverlay;
import com.dalnetix.assistance.mexico.maps.util.GooglePlacesTypes;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public abstract class GooglePlacesMapActivity
    extends SherlockMapActivity
           implements MapWatcher.Listener,
                      PlacesController.Listener
{

    private static final String TAG = "GooglePlacesMapActivity";
    
	protected Activity mActivity;
   
	/**
	 * When null, setOverlays labels the POI count with the action bar title instead.
	 */
	protected String mSetTitle;
  
    /**
     * If the 'my location' blue dot can't be displayed within this many millisecs,
     * display a 'waiting for location' toast to the user.
     */
    static final int WAIT_FOR_LOCATION_TIMEOUT = 5000; // millisecs
    
    /**
     * Initial zoom value for the google map.
     * 1 = world; 21 = very close into the streets level
     */
    private int mMapZoom = 16;
    
    /**
     * Radius in meters sent with each request. getRadius overwrites it on every center or zoom
     * change, so 500 only applies until the first such change.
     */
    private int mRadius = 500;


    /**
     * Zoom bounds that enableZoom uses to grey out the zoom buttons at either end.
     */
    static final int MAX_ZOOM = 21;
    static final int MIN_ZOOM = 1;


    public MapView mMapView;
    private MapZoomControls mZoomControls;
    private ImageView myLocation;

    private MyLocationOverlay mLocationOverlay;
    private MapWatcher mMapWatcher;
    /**
     * Marker overlay for the current response; setOverlays replaces it each time and onPause sets
     * it to null.
     */
    AxaItemizedOverlay mPlaceOverlay;
    /**
     * Saved in onPause and on each center or zoom change; onResume recenters the map on it.
     */
    private GeoPoint mMapCenter;

    private PlacesController mPlacesController;
    /**
     * When set, onRequestFulfilled wakes every thread waiting on this monitor.
     */
    private Object mPlaceWait; // signalled when places receive is completed
    private LinearLayout infoSearch;

    abstract public void goHome();

    protected boolean isRouteDisplayed() {
        return false;
    }
    
    
    /**
     * These hooks feed each request built in getPlaces; getDrawableIcon may return null, which
     * selects the default marker.
     */
    abstract protected GooglePlacesTypes.PlaceTypes getPlaceType();
    abstract protected String getKeyword();
    abstract protected Drawable getDrawableIcon();  
    abstract protected GooglePlacesLanguage.Language getLanguage();
    abstract protected String getName();
    
        
    
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        mActivity = this;
        mSetTitle = null;

        // The layout is built in code by getContentView rather than inflated from a resource.
        setContentView(getContentView());
    }
    
    
    // Menu item Ids
    private static final int MENU_MAPVIEW_ID = 0;
    private static final int MENU_SATELLITEVIEW_ID = 2;
    private static final int MENU_ARVIEW_ID = 3;
    private static final int GROUP_ID = 0;

    /**
     * Builds this activity's view: the map with the POI info bar, the
     * my-location button, the zoom controls and the Google attribution.
     */
    protected View getContentView() {

		// create the RelativeLayout which will be set as the ContentView
		RelativeLayout rl = new RelativeLayout(getApplicationContext());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		rl.setLayoutParams(rlp);
		

		// create the MapView
		if(Utils.isDebugBuild(this))
            mMapView = new MapView(this, "YOUR_DEBUG_MAPS_API_KEY");
		else
            mMapView = new MapView(this, "YOUR_RELEASE_MAPS_API_KEY");
			
        mMapView.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.FILL_PARENT,
        		ViewGroup.LayoutParams.FILL_PARENT));
        mMapView.setClickable(true);
        mMapView.setFocusableInTouchMode(true);
        // Built-in zoom is off because the custom MapZoomControls added below replace it.
        mMapView.setBuiltInZoomControls(false);
        
		// add the mapview to the relativelayout
		rl.addView(mMapView);
		
		 //Add Pois info
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so layout params are set explicitly. The header holds the
		// num_pois and radius_pois text views that are updated later.
		infoSearch = (LinearLayout)mInflater.inflate(R.layout.info_pois, null);
		if(infoSearch != null){
			RelativeLayout.LayoutParams infolp = new RelativeLayout.LayoutParams(
	        		ViewGroup.LayoutParams.FILL_PARENT,
	        		ViewGroup.LayoutParams.WRAP_CONTENT);
			infolp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			infoSearch.setLayoutParams(infolp);
			rl.addView(infoSearch);
		}
		
		// Converts 10dp to pixels for the current density; for example, 10dp is 20 px at density
		// 2.0.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		
		// Add ImageView for my location
		myLocation = new ImageView(getApplicationContext());
		if(myLocation != null)
		{
			RelativeLayout.LayoutParams imagelp = new RelativeLayout.LayoutParams(
	        		RelativeLayout.LayoutParams.WRAP_CONTENT,
	        		RelativeLayout.LayoutParams.WRAP_CONTENT);
			int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
			// The button sits 30dp (10 + 20) below the top edge and 10dp from the right edge.
			imagelp.topMargin = margin+topMargin;
			imagelp.rightMargin = margin;
			imagelp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        imagelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        
			myLocation.setLayoutParams(imagelp);
			myLocation.setImageResource(R.drawable.button_mylocation);
			myLocation.setOnClickListener(mOnMyLocation);
			rl.addView(myLocation);
		}
        
		
		
		// create the MapZoomControls, and add listeners
        mZoomControls = new MapZoomControls(getApplicationContext());
        if(mZoomControls != null) {
            RelativeLayout.LayoutParams zcrlp = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            int marginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
    		// The zoom controls sit 30dp above the bottom edge, which keeps them clear of the
    		// attribution image placed 5dp from the bottom-right corner.
    		zcrlp.bottomMargin = margin+marginBottom;
    		zcrlp.rightMargin = margin;
            zcrlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            zcrlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            mZoomControls.setLayoutParams(zcrlp);
            mZoomControls.setOnZoomInClickListener(mOnZoomIn);
            mZoomControls.setOnZoomOutClickListener(mOnZoomOut);
            rl.addView(mZoomControls);
        }
        
        // Add ImageView for powered by google places
        ImageView mPoweredByGoogle = new ImageView(getApplicationContext());
        if(mPoweredByGoogle != null) {
            RelativeLayout.LayoutParams imgrlp = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            
    		int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    		imgrlp.bottomMargin = bottom;
    		imgrlp.rightMargin = bottom;
            imgrlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imgrlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            mPoweredByGoogle.setLayoutParams(imgrlp);
            mPoweredByGoogle.setImageResource(R.drawable.powered_by_google_on_white);
            rl.addView(mPoweredByGoogle);
        }
        return rl;
    }

    
    @Override
    protected void onStart() {
    	super.onStart();
        // A new controller is created on each start. The state retained across a configuration
        // change is handed to it, so a response received earlier can be redrawn in onResume
        // without a new request.
        mPlacesController = new PlacesController(this, this);
        mPlacesController.setNonConfigurationInstance(getLastNonConfigurationInstance());
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before the controller is dropped.
        mPlacesController.cancel();
        mPlacesController = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // A fresh location overlay is needed on every resume because onPause clears all overlays
        // and nulls this field.
        mLocationOverlay = new MyFixedLocationOverlay(this, mMapView);
        List<Overlay> mapOverlays = mMapView.getOverlays();
        mapOverlays.add(mLocationOverlay);
        mLocationOverlay.enableMyLocation();

        MapController mapCtrl = mMapView.getController();
        if (mMapCenter != null) {
            mapCtrl.setCenter(mMapCenter);
        }
        if (mMapZoom != mMapView.getZoomLevel()) {
            mapCtrl.setZoom(mMapZoom);
        }

        // Redraws results the controller already holds, for example after a rotation.
        AxaResponse data = mPlacesController.getResponse();
        if (data != null) {
            setOverlays(data);
        }
        
        // Centers on a known fix and requests places, or else starts the waiting-for-location
        // timers.
        setMyLocation();
        watchMap(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Location updates, pending requests and map watching stop while paused. Center and zoom
        // are saved so onResume can restore them.
        mLocationOverlay.disableMyLocation();
        mPlacesController.cancel();
        watchMap(false);

        mMapCenter = mMapView.getMapCenter();
        mMapZoom = mMapView.getZoomLevel();

        List<Overlay> mapOverlays = mMapView.getOverlays();
        // Clears every overlay, both the markers and the location dot; onResume rebuilds them.
        mapOverlays.clear();
        mPlaceOverlay = null;
        mLocationOverlay = null;

        super.onPause();
    }

    // keeps the PlacesController state across configuration changes
    public Object onRetainNonConfigurationInstance() {
        // Hands the controller's state to the next instance, which receives it in onStart through
        // getLastNonConfigurationInstance.
        return mPlacesController.onRetainNonConfigurationInstance();
    }

    private final View.OnClickListener mOnZoomIn = new View.OnClickListener() {
        public void onClick(View v) {
            // zoomIn returns false when the map cannot zoom further. In that case zoom-in is
            // disabled and zoom-out is left enabled.
            if (!mMapView.getController().zoomIn()) {
                mZoomControls.setIsZoomInEnabled(false);
                mZoomControls.setIsZoomOutEnabled(true);
            } else {
                enableZoom();
            }
        }
    };

    private final View.OnClickListener mOnZoomOut = new View.OnClickListener() {
        public void onClick(View v) {
            // The same as zoom-in, mirrored: a false result disables zoom-out and keeps zoom-in
            // enabled.
            if (!mMapView.getController().zoomOut()) {
                mZoomControls.setIsZoomInEnabled(true);
                mZoomControls.setIsZoomOutEnabled(false);
            } else {
                enableZoom();
            }
        }
    };

    private final View.OnClickListener mOnMyLocation = new View.OnClickListener() {
        public void onClick(View v) {
            setMyLocation();
        }
    };

    /**
     * Acts only while the location overlay exists and is enabled. With a fix, it centers the map,
     * zooms to 16 and requests places. Without a fix, it arms a 5-second toast timer and, on the
     * first fix, animates to it at zoom 16 without requesting places itself.
     */
    private void setMyLocation() {
        if (mLocationOverlay != null && mLocationOverlay.isMyLocationEnabled()) {
            GeoPoint point = mLocationOverlay.getMyLocation();

            if (point != null) {
                setMyLocation(point);
            } else {
                mWaitingForLocationHandler.postDelayed(mWaitingForLocation,
                                              WAIT_FOR_LOCATION_TIMEOUT);
                mLocationOverlay.runOnFirstFix(new Runnable() {
                    public void run() {
                        try {
                            MapController mapCtrl = mMapView.getController();
                            // Any exception thrown while moving the map here is swallowed.
                            mapCtrl.animateTo(mLocationOverlay.getMyLocation());
                            mapCtrl.setZoom(16);
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                });
            }
        }
    }

    private void setMyLocation(GeoPoint point) {
        MapController mapCtrl = mMapView.getController();
        mapCtrl.animateTo(point);
        mapCtrl.setZoom(16);
        // Stores 16 so that the next onResume restores this level rather than an older one.
        mMapZoom = 16;
        getPlaces();
    }

    void enableZoom() {
        // For example, at level 21 zoom-in is disabled, and at level 1 zoom-out is disabled.
        mZoomControls.setIsZoomInEnabled(mMapView.getZoomLevel() != MAX_ZOOM);
        mZoomControls.setIsZoomOutEnabled(mMapView.getZoomLevel() != MIN_ZOOM);
    }

    /**
     * Runnables that will be called if the 'my location' overlay can't
     * get a fix within a reasonable amount of time.
     * The first shows a 'waiting for location' toast and schedules the second,
     * which tells the user the location is unavailable.
     */
    final Handler mWaitingForLocationHandler = new Handler();

    final Runnable mWaitingForLocation = new Runnable() {
        public void run() {
            // Checks again because a fix may have arrived during the 5 seconds. If there is still
            // none, it shows the toast and schedules a second check 10 seconds later.
            if (mLocationOverlay != null &&
                mLocationOverlay.getMyLocation() == null) {
                Toast.makeText(GooglePlacesMapActivity.this,
                               "Waiting for location",
                               Toast.LENGTH_LONG).show();
                mWaitingForLocationHandler.postDelayed(mUnableToGetLocation, 10000);
            }
        }
    };

    final Runnable mUnableToGetLocation = new Runnable() {
        public void run() {
            if (mLocationOverlay != null &&
                mLocationOverlay.getMyLocation() == null) {
                Toast.makeText(GooglePlacesMapActivity.this,
                               "location unavailable",
                               Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Rebuilds the marker overlay from a response and keeps the previously focused item focused if
     * the new overlay still contains it.
     */
    private void setOverlays(AxaResponse axares) {
        OverlayItem bakFocus = null;

        assert axares instanceof AxaPoisForLocation;
        // The cast requires the response to be an AxaPoisForLocation.
        AxaPoisForLocation response = (AxaPoisForLocation)axares;
        List<AxaPlace> places = response.getPlaces();
        List<Overlay> mapOverlays = mMapView.getOverlays();

        if (mPlaceOverlay != null) {
            // The focused item is remembered and its balloon hidden before the old overlay is
            // discarded.
            bakFocus = mPlaceOverlay.getFocus();
            mPlaceOverlay.hideBallon();
            mapOverlays.remove(mPlaceOverlay);
            mPlaceOverlay = null;
        }
        // fall back to the default marker when no icon is provided
        Drawable drawable = getDrawableIcon();
        if (drawable == null) {
        	drawable = getResources().getDrawable(R.drawable.marker2);
        }
        mPlaceOverlay = new AxaItemizedOverlay(drawable, mMapView, this);

        int poiSize;
        
        poiSize = places.size();
        String title;
        if(mSetTitle == null)
            title = getSupportActionBar().getTitle().toString();
        else
            title = mSetTitle;
        
       
		((TextView) infoSearch.findViewById(R.id.num_pois)).setText(title+": "+poiSize);
		
		if(Utils.DEBUG)
		{
			Log.d(TAG, "Show Pois---------"+poiSize);
		}

        for (AxaPlace place : places) {
            // GeoPoint takes microdegrees: a latitude of 19.4326 becomes 19432600 after truncation
            // by the int cast.
            GeoPoint point = new GeoPoint((int)(place.get_latitude() * 1e6), 
                    (int)(place.get_longitude() * 1e6));
            String snippet = "" + formatDist(place.get_distance());
            // Places whose type is "talleres" show their viewport value instead of the formatted
            // distance.
            if(place.get_types().equals("talleres")) 
                snippet = place.get_viewport();
            OverlayItem overlayitem = new OverlayItem(point, place.get_name(), snippet);
            mPlaceOverlay.addOverlay(overlayitem);
            mPlaceOverlay.addPlace(place);
        }
        mapOverlays.add(mPlaceOverlay);

        if (bakFocus != null) {
            if(Utils.DEBUG)
            {
            	Log.d(TAG, "Focused Item---------( "+bakFocus.getTitle()+" )");
            }
            // Focus is restored only when the new overlay contains the old item; otherwise focus
            // is cleared.
            if (mPlaceOverlay.contains(bakFocus)) {
                if(Utils.DEBUG)
                {
            	Log.d(TAG, "contains Focused Item");
                }
                mPlaceOverlay.setFocus(bakFocus);
            } else {
                if(Utils.DEBUG)
                {
            	Log.d(TAG, "NOT contains Focused Item");
                }
                mPlaceOverlay.setFocus(null);
            }
        }

        // Schedules a redraw so that the new markers appear.
        mMapView.postInvalidate();
    }

    /*
     * Send a new places request for the current map view
     */
    private void getPlaces() {
    	
    	// Builds a request from the visible map, the last fix, mRadius and the subclass hooks.
    	// This needs mLocationOverlay to be non-null, so it is only reached while resumed.
    	mPlacesController.setCurrentRequest(PlacesController.requestFromView(
                mMapView,
                mLocationOverlay.getLastFix(),
                mRadius, getKeyword(), getLanguage(), getName(), getPlaceType())
                );
        
    }

    public void onMapCenterChanging() {
    }

    public void onMapCenterChanged() {
        // The radius label is refreshed before each new request; getRadius also resets mRadius.
        mMapCenter = mMapView.getMapCenter();
        String radStr = getRadius();

		((TextView) infoSearch.findViewById(R.id.radius_pois)).setText(radStr);

		if(Utils.DEBUG)
		{
			Log.d(TAG, "Radius = " +mRadius+ " meters");
		}
        getPlaces();
    }

    public void onMapZoomChanging() {
    }

    public void onMapZoomChanged() {
        mMapCenter = mMapView.getMapCenter();
        String radStr = getRadius();
        
        ((TextView) infoSearch.findViewById(R.id.radius_pois)).setText(radStr);

		
		if(Utils.DEBUG)
		{
			Log.d(TAG, "Radius = " +mRadius+ " meters");
		}
		
        getPlaces();
    }

    /**
     * Starting reuses or creates the watcher. Stopping discards it, so the next resume builds a
     * new one.
     */
    protected void watchMap(boolean watch) {
        if (watch) {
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

    /** When a place search returns from the background task */
    public void onRequestFulfilled(AxaResponse data) {

        // Markers are redrawn first, then any thread waiting on mPlaceWait is woken.
        setOverlays(data);
        if (mPlaceWait != null) {
            synchronized (mPlaceWait) {
                mPlaceWait.notifyAll();
            }
        }
    }

    
    /**
     * Has a side effect: it sets mRadius from getRadiusInMeters. For example, 10000 gives mRadius
     * 10000 and returns "10 km".
     */
    public String getRadius() { 		
		float radius = getRadiusInMeters();
		Float aux = radius;
		mRadius = aux.intValue();
		return formatDist(radius);
	}
    
    public int getRadiusInMeters() {
			        
		return 10000;
    }
    
    /**
     * Below 1000 m it prints whole meters, e.g. 850 gives "850 m". Below 10 km it prints one
     * truncated decimal, e.g. 2345 gives "2.3 km". Above that it prints whole kilometers, e.g.
     * 12500 gives "12 km".
     */
    private String formatDist(float meters) {
        return meters < 1000 ? ((int)meters) + " m" :
            (meters < 10000 ? formatDec(meters / 1000, 1) + " km" :
                ((int)(meters / 1000)) + " km");
    }


    // truncates val to dec decimal places
    private String formatDec(float val, int dec) {
        int factor = (int)Math.pow(10, dec);

        int front = (int) val;
        // back holds the first dec decimal digits: for 2.345 with dec 1, (int)23.45 % 10 is 3, so
        // the result is "2.3".
        int back = (int) Math.abs(val * (factor)) % factor;

        return front + "." + back;
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		// The action bar's home item calls the subclass's goHome; every other item goes to the
		// superclass.
		case android.R.id.home:
			goHome();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

   
}
