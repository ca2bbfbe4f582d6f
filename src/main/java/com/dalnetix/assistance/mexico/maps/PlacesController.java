/*
 * Finds points of interest around a map center and hands them to a listener. It either filters one
 * of three bundled CSV asset lists by distance or queries the Google Places XML search service.
 * setCurrentRequest records the latest request and starts a background task only when none is
 * running. The task runs refreshPlaces off the main thread; when it completes, the result is kept
 * and delivered only if canFulfillRequest says it still answers the current request, otherwise a
 * new task starts with whatever request is now current. The current request and last response
 * survive a configuration change through onRetainNonConfigurationInstance and
 * setNonConfigurationInstance.
 */
package com.dalnetix.assistance.mexico.maps;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dalnetix.assistance.core.maps.axa.AxaPlace;
import com.dalnetix.assistance.core.maps.axa.AxaPoisForLocation;
import com.dalnetix.assistance.core.maps.axa.AxaResponse;
import com.dalnetix.assistance.core.maps.util.GooglePlacesLanguage;
import com.dalnetix.assistance.core.maps.util.GooglePlacesLanguage.Language;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.mexico.BaseActivity;
import com.dalnetix.assistance.mexico.maps.util.GooglePlacesTypes;
import com.dalnetix.assistance.mexico.maps.util.GooglePlacesTypes.PlaceTypes;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlacesController
{    
    /** Constant in URI for retrieving results in XML format. */
    public static String PLACES_LIST_BASE_URI =
    	"https://maps.googleapis.com/maps/api/place/search/xml?sensor=true";
    
    /**
     * Appended as the last parameter of every Places query; the debug log removes this exact
     * string from the URL before printing it.
     */
    public static String PLACES_API_KEY = "&key=YOUR_PLACES_API_KEY";
    
    /**
     * Constant for establishing an artificial location provider string.
     */
    public static String CONSTRUCTED_LOCATION_PROVIDER =
            "CONSTRUCTED_LOCATION_PROVIDER";
    
    /** 
     * Constant for log tag.
     */
    private static String TAG = PlacesController.class.getSimpleName();
    
    
    /**
     * Called on the main thread from the task's onPostExecute, and only with a response whose
     * request passed canFulfillRequest.
     */
    public interface Listener {
        void onRequestFulfilled(AxaResponse response);
    }
    
    private final Activity mActivity;
    private final Listener mListener;
    private final Handler mMyHandler;
    /**
     * Null or FINISHED means no fetch is in flight; setCurrentRequest uses isRunning on this to
     * avoid starting a second task.
     */
    private MyTask mTask;
    /**
     * Always the newest request; a running task may be working on an older one, which is why its
     * result is checked against this field.
     */
    private RequestInfo mCurrentRequest;
    private AxaResponse mCurrentResponse;
    
    /**
     * Per-instance caches of the parsed asset lists, null until the matching file has been read
     * through without an IOException.
     */
    List<AxaPlace> mPlaceTalleres = null;
    List<AxaPlace> mPlaceCristaleria = null;
    List<AxaPlace> mPlaceTiendas = null;
    
    PlacesController(Activity activity, Listener listener) {
    	mMyHandler = new Handler();
    	mActivity = activity;
    	mListener = listener;
    }
    
    /**
     * Expects the two-element array built by onRetainNonConfigurationInstance, with the request at
     * index 0 and the response at index 1. A null argument leaves both fields untouched, and no
     * task is started here.
     */
    void setNonConfigurationInstance(Object inst) {
        if (inst != null) {
            Object[] data = (Object[])inst;
            mCurrentRequest = (RequestInfo)data[0];
            mCurrentResponse = (AxaResponse)data[1];
        }
    }
    
    /**
     * Only the request and the response are carried over; the running task and the cached CSV
     * lists are not.
     */
    Object onRetainNonConfigurationInstance() {
    	return new Object[] { mCurrentRequest, mCurrentResponse };
    }
    
    void setCurrentRequest(RequestInfo info) {
    	if(Utils.DEBUG) Log.d(TAG, "setCurrentRequest -> info = [Latitude: "+ info.getCenter().getLatitudeE6()/1E6 + "][Longitude: "+ info.getCenter().getLongitudeE6()/1E6+"]");
        assert (info != null);
        if(Utils.DEBUG) Log.d(TAG, "setCurrentRequest -> mCurrentRequest = info"); 
        mCurrentRequest = info;
        // If a task is already running, only the field is replaced. When that task finishes, its
        // result fails canFulfillRequest against the new request and the task is restarted from
        // mStartNewTask.
        if(!isRunning(mTask)) {
            startTask();
        }
    }
    
    /**
     * Does nothing when there is no current request, so a restart posted after cancel() has
     * cleared the request starts no task.
     */
    private void startTask() {
    	if(mCurrentRequest != null) {
	    	mTask = new MyTask();
	    	mTask.execute(mCurrentRequest);
    	}
    }
    
    RequestInfo getCurrentRequest()
    {
    	return mCurrentRequest;
    }
    
    /**
     * Clears the request together with the task so that a pending mStartNewTask post finds nothing
     * to run. When no task is held, the request is left as it is.
     */
    void cancel() {
    	if(mTask != null) {
    		mTask.cancel(true);
    		mTask = null;
    		mCurrentRequest = null;
    	}
    }
    
    public AxaResponse getResponse()
    {
    	return mCurrentResponse;
    }
    
    /**
     * Decides whether a finished result answers the current request. With no current request,
     * nothing matches. A null request matches anything. Otherwise the keyword, name, radius, type
     * and center must be equal and, for two untyped requests once a response exists, the zoom
     * level too.
     */
    boolean canFulfillRequest(RequestInfo request) {
    	boolean canFulfill = false;
    	if(mCurrentRequest != null) {
	    	if(request == null) {
	    		canFulfill = true;
	    	} else if (!mCurrentRequest.isSameSearch(request)) {
	    		canFulfill = false;
	    	} else if (mCurrentRequest.getType() == null && request.getType() == null) {
	    		if(mCurrentRequest.getCenter().equals(request.getCenter())) {
	    			//Only if we refresh since the first time from location
	    			if(mCurrentResponse != null) {
	    			// Same center and search but a different zoom counts as stale once a response
	    			// exists. For example, a finished zoom-15 result against a current zoom-16
	    			// request returns false, so the search runs again.
	    			if( (request.getZoomLevel() > mCurrentRequest.getZoomLevel()) || (request.getZoomLevel() < mCurrentRequest.getZoomLevel()) ) {
	    				return canFulfill;
	    			}
	    			}
	    			canFulfill = true;
	    		}
	    	} else {
		    	// Reached when at least one side has a type: the types must be equal (both null
		    	// also counts as equal) and the centers must be equal.
		    	canFulfill = mCurrentRequest.isSameType(request) && mCurrentRequest.getCenter().equals(request.getCenter());
	    	}
    	}
    	return canFulfill;
    }
    
    /**
     * Takes the center and zoom level from the map view as they are at the moment of the call.
     */
    static RequestInfo requestFromView(MapView mapView, Location currentLocation, int radius, String keyword, Language language, String name, PlaceTypes placeType) {
    	return new RequestInfo(currentLocation, mapView.getMapCenter(), radius, mapView.getZoomLevel(), keyword, language, name, placeType);
    }
    
    private List<AxaPlace> getTalleres()
    {
    	// One timestamp is shared by every place built in this call and passed to AxaPlace as its
    	// last argument.
    	Long cacheTime = System.currentTimeMillis();
        List<AxaPlace> mPlace = new ArrayList<AxaPlace>();
    	// Returns the cached list object itself, so callers share one list instance.
    	if(mPlaceTalleres != null) {
    		mPlace = mPlaceTalleres;
    	} else {
    	    InputStream is = null;
    	    try {
    	      is = BaseActivity.getBaseActivity().getApplicationContext().getAssets().open("databases/talleres.csv");
    	      
    	      BufferedReader reader = new BufferedReader( new InputStreamReader(is));
    	      String line = null;
    	      while (( line = reader.readLine() ) != null) {
    	        // Rows are semicolon separated. A blank line splits into a single empty field, so
    	        // its column accesses throw and the row is skipped.
    	        String[] rowData = line.split(";");
    	        // A row with too few columns or non-numeric coordinates throws inside this block;
    	        // it is logged and skipped, and reading continues with the next line.
    	        try {
    	        	//add a "0"
    	        	if(rowData[6].length() == 6) {
	        			rowData[6] = "0" + rowData[6];
	        	    }
    	        	
    	        	// The id is the count of rows accepted so far (0, 1, 2, ...). Columns 2, 3 and
    	        	// 5 are joined with " - " as the vicinity. Latitude and longitude come from
    	        	// columns 18 and 19 with a decimal comma turned into a dot, so "19,43" becomes
    	        	// 19.43. The distance is 0.
    	        	mPlace.add(new AxaPlace(mPlace.size()+"",rowData[0],rowData[2] + " - " + rowData[3] + " - " + rowData[5],
    	        	Double.valueOf(rowData[18].replace(",", ".")), Double.valueOf(rowData[19].replace(",", ".")),"talleres", rowData[5], "icon_mapa",rowData[18], 0.0f,cacheTime));
    	        	Log.i("ADDED ITEM", rowData[0]+" - "+rowData[1]);
    	        }catch(Exception ex) {
        			// The log line itself reads two columns and can throw on a one-field row; the
        			// outer message is then logged instead.
        			try {
        				Log.e("SKIPPED ITEM", rowData[0]+" - "+rowData[1]+" (error: "+ex.getMessage()+")");
        			}catch(Exception exc) {
        				Log.e("ERROR", "ERROR PARSING CSV: "+ex.getMessage());
        			}
        		}
    	      }
    	      // Cached only after the whole file has been read, so a failed read is attempted
    	      // again on the next call.
    	      mPlaceTalleres = mPlace;
    	    } catch (IOException ex) {}
    	    finally
    	    {
    	    	try
    	    	{
    	    		is.close();
    	    	}
    	    	catch(IOException ioex)
    	    	{}
    	    }
    	    mPlace = mPlaceTalleres;
    	}
    	
        return mPlace;
    }
    
    private List<AxaPlace> getNearestTalleres(RequestInfo request)
    {
    	List<AxaPlace> talleresCercanos =  new ArrayList<AxaPlace>();
    	
        // The center is stored in microdegrees; dividing by 1E6 gives degrees, so 19432600 becomes
        // 19.4326.
        Location centerLocation =  new Location(CONSTRUCTED_LOCATION_PROVIDER);
		centerLocation.setLatitude(request.getCenter().getLatitudeE6()/1E6);
		centerLocation.setLongitude(request.getCenter().getLongitudeE6()/1E6);
    	int radius = request.getRadius();
    	List<AxaPlace> talleres = getTalleres();
    	for (AxaPlace ap : talleres)
    	{
    		Location placeLocation =  new Location(CONSTRUCTED_LOCATION_PROVIDER);
    		placeLocation.setLatitude(ap.get_latitude());
    		placeLocation.setLongitude(ap.get_longitude());
    		
    		float distanceMeters = placeLocation.distanceTo(centerLocation);
    		// Location.distanceTo gives meters and the comparison is strict. With a radius of
    		// 5000, a place 4999 m away is kept and one exactly 5000 m away is not.
    		if(distanceMeters < radius)
    		{
    			talleresCercanos.add(ap);
    			Log.i("Taller cercano", ap.get_name());
    		}
    	}
    	Log.i("Total taller cercanos:", talleresCercanos.size() + " | Radius: "+radius);
    	return talleresCercanos;
    }
    
    private List<AxaPlace> getCristalerias()
    {
    	Long cacheTime = System.currentTimeMillis();
        List<AxaPlace> mPlace = new ArrayList<AxaPlace>();
    	if(mPlaceCristaleria != null) {
    		mPlace = mPlaceCristaleria;
    	} else {
    	    InputStream is = null;
    	    try {
    	      is = BaseActivity.getBaseActivity().getApplicationContext().getAssets().open("databases/cristalerias.csv");
    	      
    	      BufferedReader reader = new BufferedReader( new InputStreamReader(is));
    	      String line = null;
    	      while (( line = reader.readLine() ) != null) {
    	        String[] rowData = line.split(";");
    	        try {
    	        	//add a "0"
    	        	if(rowData[2].length() == 4) {
	        			rowData[2] = "0" + rowData[2];
	        	    }
    	        	
    	        	// The id is the accepted-row count. Vicinity is column 3 then column 1.
    	        	// Coordinates come from columns 5 and 6 with decimal commas replaced, and
    	        	// column 1 is passed in the viewport position.
    	        	mPlace.add(new AxaPlace(mPlace.size()+"",rowData[0],rowData[3] + " - " + rowData[1],
        	        Double.valueOf(rowData[5].replace(",", ".")), Double.valueOf(rowData[6].replace(",", ".")),"cristalerias", rowData[1], "pois_window",rowData[5], 0.0f, cacheTime));
    	        	Log.i("ADDED ITEM", rowData[0]+" - "+rowData[1]);
    	        }catch(Exception ex) {
        			try {
        				Log.e("SKIPPED ITEM", rowData[0]+" - "+rowData[1]+" (error: "+ex.getMessage()+")");
        			}catch(Exception exc) {
        				Log.e("ERROR", "ERROR PARSING CSV: "+ex.getMessage());
        			}
        		}
    	      }
    	      // Cached only after a complete read, as for the other asset lists.
    	      mPlaceCristaleria = mPlace;
        	} catch (IOException ex) {}
    	    finally
    	    {
    	    	try
    	    	{
    	    		is.close();
    	    	}
    	    	catch(IOException ioex)
    	    	{}
    	    }
    	    mPlace = mPlaceCristaleria;
    	}
    	
        return mPlace;
    }
    
    private List<AxaPlace> getNearestCristaleria(RequestInfo request)
    {
    	List<AxaPlace> cristaleriasCercanas =  new ArrayList<AxaPlace>();
    	
        // Same microdegree-to-degree conversion and strict meter-radius filter as for the
        // workshops list.
        Location centerLocation =  new Location(CONSTRUCTED_LOCATION_PROVIDER);
		centerLocation.setLatitude(request.getCenter().getLatitudeE6()/1E6);
		centerLocation.setLongitude(request.getCenter().getLongitudeE6()/1E6);
    	int radius = request.getRadius();
    	List<AxaPlace> cristalerias = getCristalerias();
    	for (AxaPlace ap : cristalerias)
    	{
    		Location placeLocation =  new Location(CONSTRUCTED_LOCATION_PROVIDER);
    		placeLocation.setLatitude(ap.get_latitude());
    		placeLocation.setLongitude(ap.get_longitude());
    		
    		float distanceMeters = placeLocation.distanceTo(centerLocation);
    		if(distanceMeters < radius)
    		{
    			cristaleriasCercanas.add(ap);
    			Log.i("Cristaleria cercana", ap.get_name());
    		}
    	}
    	Log.i("Total cristalerias cercanas:", cristaleriasCercanas.size() + " | Radius: "+radius);
    	return cristaleriasCercanas;
    }
 
    private List<AxaPlace> getTiendas()
    {
    	Long cacheTime = System.currentTimeMillis();
        List<AxaPlace> mPlace = new ArrayList<AxaPlace>();
    	if(mPlaceTiendas != null) {
    		mPlace = mPlaceTiendas;
    	} else {
    	    InputStream is = null;
    	    try {
    	      is = BaseActivity.getBaseActivity().getApplicationContext().getAssets().open("databases/tiendas.csv");
    	      
    	      BufferedReader reader = new BufferedReader( new InputStreamReader(is));
    	      String line = null;
    	      while (( line = reader.readLine() ) != null) {
    	        String[] rowData = line.split(";");
    	        try {
    	        	//add a "0"
    	        	if(rowData[6].length() == 4) {
	        			rowData[6] = "0" + rowData[6];
	        	    }
    	        	
    	        	// Vicinity joins columns 1, 2 and 4. Coordinates come from columns 9 and 10
    	        	// with decimal commas replaced, and column 9 is also passed in the reference
    	        	// position.
    	        	mPlace.add(new AxaPlace(mPlace.size()+"",rowData[0],rowData[1] + " - " + rowData[2] + " - " + rowData[4],
        	        Double.valueOf(rowData[9].replace(",", ".")), Double.valueOf(rowData[10].replace(",", ".")),"tiendas", rowData[4], "pois_window",rowData[9], 0.0f, cacheTime));
    	        	Log.i("ADDED ITEM", rowData[0]+" - "+rowData[1]);
    	        }catch(Exception ex) {
        			try {
        				Log.e("SKIPPED ITEM", rowData[0]+" - "+rowData[1]+" (error: "+ex.getMessage()+")");
        			}catch(Exception exc) {
        				Log.e("ERROR", "ERROR PARSING CSV: "+ex.getMessage());
        			}
        		}
    	      }
    	      // Cached only after a complete read, as for the other asset lists.
    	      mPlaceTiendas = mPlace;
        	} catch (IOException ex) {}
    	    finally
    	    {
    	    	try
    	    	{
    	    		is.close();
    	    	}
    	    	catch(IOException ioex)
    	    	{}
    	    }
    	    mPlace = mPlaceTiendas;
    	}
        return mPlace;
    }
    
    private List<AxaPlace> getNearestTiendas(RequestInfo request)
    {
    	List<AxaPlace> tiendasCercanas =  new ArrayList<AxaPlace>();
    	
        Location centerLocation =  new Location(CONSTRUCTED_LOCATION_PROVIDER);
		centerLocation.setLatitude(request.getCenter().getLatitudeE6()/1E6);
		centerLocation.setLongitude(request.getCenter().getLongitudeE6()/1E6);
    	int radius = request.getRadius();
    	List<AxaPlace> tiendas = getTiendas();
    	for (AxaPlace ap : tiendas)
    	{
    		Location placeLocation =  new Location(CONSTRUCTED_LOCATION_PROVIDER);
    		placeLocation.setLatitude(ap.get_latitude());
    		placeLocation.setLongitude(ap.get_longitude());
    		
    		float distanceMeters = placeLocation.distanceTo(centerLocation);
    		if(distanceMeters < radius)
    		{
    			tiendasCercanas.add(ap);
    			Log.i("Tienda cercana", ap.get_name());
    		}
    	}
    	Log.i("Total tiendas cercanas:", tiendasCercanas.size() + " | Radius: "+radius);
    	return tiendasCercanas;
    }
    
    /**
     * Returns an AxaPoisForLocation in every path that completes. Its list is empty when nothing
     * is in range or the HTTP status is not 200, and it is partial when an I/O or XML error stops
     * parsing midway.
     */
    protected AxaResponse refreshPlaces(RequestInfo request) {
    	Long cacheTime = System.currentTimeMillis();
        List<AxaPlace> mPlace = new ArrayList<AxaPlace>();
        // Types are compared through their GooglePlacesTypes string codes, ignoring case. Only
        // these three types read local assets; a null or any other type goes to the web search.
        if (request.getType() != null && GooglePlacesTypes.getPlaceType(request.getType()).equalsIgnoreCase(GooglePlacesTypes.getPlaceType(GooglePlacesTypes.PlaceTypes.talleres)))
        {
        	mPlace = getNearestTalleres(request);
        }
        else if (request.getType() != null && (GooglePlacesTypes.getPlaceType(request.getType()).equalsIgnoreCase(GooglePlacesTypes.getPlaceType(GooglePlacesTypes.PlaceTypes.cristaleras))))
        {
        	mPlace = getNearestCristaleria(request);
        } 
        else if (request.getType() != null && (GooglePlacesTypes.getPlaceType(request.getType()).equalsIgnoreCase(GooglePlacesTypes.getPlaceType(GooglePlacesTypes.PlaceTypes.tiendasAXA))))
        {
        	mPlace = getNearestTiendas(request);
        } 
        else
        {
        	// Web search path: the same microdegree center is turned into decimal degrees for the
        	// location parameter.
        	Location location =  new Location(CONSTRUCTED_LOCATION_PROVIDER);
    		location.setLatitude(request.getCenter().getLatitudeE6()/1E6);
    		location.setLongitude(request.getCenter().getLongitudeE6()/1E6);
        	int radius = request.getRadius();
        	HttpsURLConnection httpConnection = null;
        try{
	        String latitude = String.valueOf(location.getLatitude());
	        String longitude = String.valueOf(location.getLongitude());
	        // Produces "lat,lng", for example "19.4326,-99.1332".
	        String locationStr = latitude + "," + longitude;
	        
	        StringBuilder placesFeed = new StringBuilder();
	        placesFeed.append(PLACES_LIST_BASE_URI);
	        placesFeed.append("&location=" + locationStr);
	        placesFeed.append("&radius=" + radius);
	        
	        if(request.getKeyword() != null) {
	    		String ret = request.getKeyword();
	    		// An empty keyword is left out entirely. Otherwise it is URL-encoded as UTF-8, so
	    		// "car glass" is sent as "car+glass".
	    		if(!ret.equals("")) {
		    		try {
						ret = URLEncoder.encode(ret, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		    		placesFeed.append("&keyword=" + ret);
	    		}
	    	}
	        if(request.getLanguage() != null) {
	    		placesFeed.append("&language=" + GooglePlacesLanguage.getLanguageCode(request.getLanguage()));
	    	}
	        if(request.getName() != null) {
	    		String ret = request.getName();
	    		// The name parameter follows the same rule as the keyword: empty strings are
	    		// skipped and other values are UTF-8 URL-encoded.
	    		if(!ret.equals("")) {
		    		try {
						ret = URLEncoder.encode(ret, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		    		placesFeed.append("&name=" + ret);
	    		}
	    	}
	        if(request.getType() != null) {
	    		placesFeed.append("&types=" + GooglePlacesTypes.getPlaceType(request.getType()));
	    	}
	        
	        placesFeed.append(PLACES_API_KEY);
	        
	        if(Utils.DEBUG) Log.d(TAG, "PlacesFeed---------( " + placesFeed.toString().replace(PLACES_API_KEY, "") + " )" );
	        
			// Send GET request to Places
			URL url = new URL(placesFeed.toString());
			URLConnection connection = url.openConnection();
			httpConnection = (HttpsURLConnection) connection;
			
			// Reading the status code sends the GET request; any status other than 200 is logged
			// and leaves the list empty.
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == HttpsURLConnection.HTTP_OK) {
				InputStream in = httpConnection.getInputStream();
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(in, null);
				int eventType = xpp.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					// The outer loop skips everything until a result element opens; each result's
					// children are then read by the inner loop.
					if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("result"))
					{
						eventType = xpp.next();
						String id = "";
						String name = "";
						String vicinity = "";
						String types = "";
						String locationLat = "";
						String locationLng = "";
						String viewport = "";
						String icon = "";
						String reference = "";
						
						// Collects child element texts until the matching result end tag. Tags not
						// listed here are passed over. Viewport is never filled from the XML and
						// stays empty.
						while(!(eventType == XmlPullParser.END_TAG && xpp.getName().equals("result") ))
						{
							if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("name"))
							{
								name = xpp.nextText();
							}
							else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("vicinity"))
							{
								vicinity = xpp.nextText();
							}
							else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("type"))
							{
								// The first type is stored as is and later ones are appended with
								// a space, so two type elements "cafe" and "food" become "cafe
								// food".
								if(types == "")
								{
									types = xpp.nextText();
								}
								else
								{
									types += " " + xpp.nextText();
								}
							}
							else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("lat"))
							{
								locationLat = xpp.nextText();
							}
							else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("lng"))
							{
								locationLng = xpp.nextText();
							}
							else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("icon"))
							{
								icon = xpp.nextText();
							}
							else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("reference"))
							{
								reference = xpp.nextText();
							}
							else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("id"))
							{
								id = xpp.nextText();
							}
							eventType = xpp.next();
						}
						
						Location placeLocation =  new Location(CONSTRUCTED_LOCATION_PROVIDER);
						placeLocation.setLatitude(Double.valueOf(locationLat));
			        	placeLocation.setLongitude(Double.valueOf(locationLng));
			        	float distance = 0;
			        	// Distance is measured in meters from the user's current location, not
			        	// from the map center, and stays 0 when the request carries no current
			        	// location.
			        	if(request.getCurrentLocation() != null  && placeLocation != null)
			        	{
			        		distance = request.getCurrentLocation().distanceTo(placeLocation);
			        	}
						mPlace.add(new AxaPlace(id,name,vicinity,Double.valueOf(locationLat),Double.valueOf(locationLng),types, viewport, icon, reference, distance, cacheTime));
					}
					// Advances past the result end tag, or past any other event outside a result.
					eventType = xpp.next(); 
				}
			} else {
				Log.e(TAG, responseCode + ": " + httpConnection.getResponseMessage());
			}
			
        } catch (MalformedURLException e) {
        	Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (XmlPullParserException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			// Disconnects in every outcome once a connection has been opened, including after a
			// caught exception.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
        }
        AxaPoisForLocation poisForLocation = new AxaPoisForLocation(mPlace);
		
		return poisForLocation;
    }

    /**
     * Runs one request at a time. Whether its result is kept is decided on the main thread against
     * the request that is current at that point.
     */
    private class MyTask extends AsyncTask<RequestInfo, Void, ResponseInfo> {
        @Override protected void onPreExecute() {
        }

        @Override protected ResponseInfo doInBackground(RequestInfo... params) {
            RequestInfo request = params[0];
           
            // Runs on the background thread, so refreshPlaces may block on asset reading or
            // network I/O.
            final AxaResponse response = refreshPlaces(request);
                    
            return new ResponseInfo(request, response);
        }

        @Override protected void onPostExecute(ResponseInfo result) {
       	   // The request carried back in the result is compared with mCurrentRequest, which may
       	   // have been replaced while the fetch ran.
       	   if(canFulfillRequest(result.getRequest()))
    	    {
    		   mCurrentResponse = result.getResponse();
               mListener.onRequestFulfilled(result.getResponse());
               mTask = null;
           } else {
               // A stale result is dropped. The restart is posted to the handler so it runs after
               // this callback returns, and it uses whatever request is current by then.
               mMyHandler.post(mStartNewTask);
           }
        }
    }
    
    /**
     * Pairs a response with the request that produced it, so onPostExecute can test that exact
     * request.
     */
    private static final class ResponseInfo {
        private final RequestInfo mRequest;
        private final AxaResponse mResponse;
        
        ResponseInfo(RequestInfo req, AxaResponse resp) {
            mRequest = req;
            mResponse = resp;
        }
        
        RequestInfo getRequest() {
            return mRequest;
        }
        
        AxaResponse getResponse() {
        	return mResponse;
        }
    }
    
    /**
     * An immutable snapshot of one search; none of its fields change after construction.
     */
    private static final class RequestInfo {
    	private final Location mCurrentLocation;
        private final GeoPoint mCenter;
        private final int mRadius;
        private final int mZoomLevel;
        private final String mKeyword;
        private final Language mLanguage;
        private final String mName;
        private final PlaceTypes mType;
        
        RequestInfo(Location currentLocation, GeoPoint center, int radius, int zoomLevel, String keyword, Language language, String name, PlaceTypes type) {
        	mCurrentLocation = currentLocation;
            mCenter = center;
            mRadius = radius;
            mZoomLevel = zoomLevel;
            mKeyword = keyword;
            mLanguage = language;
            mName = name;
            mType = type;
        }
        
        Location getCurrentLocation()
        {
        	return mCurrentLocation;
        }
        
        GeoPoint getCenter()
        {
        	return mCenter;
        }
        
        int getRadius()
        {
        	return mRadius;
        }
        
        int getZoomLevel()
        {
        	return mZoomLevel;
        }
        
        String getKeyword() {
        	return mKeyword;
        }
        
        Language getLanguage() {
        	return mLanguage;
        }
        
        String getName() {
        	return mName;
        }
        
        PlaceTypes getType() {
        	return mType;
        }
        
        boolean isSameType(RequestInfo r) {
        	// True when both types are null or both are equal; a null type never matches a
        	// non-null one.
        	return (((mType == null) && (r.mType == null)) || (mType != null && mType.equals(r.mType)));
        }

        boolean isSameSearch(RequestInfo r) {
        	// Compares only radius, keyword and name; TextUtils.equals treats two nulls as equal.
        	// Center, zoom, type and language are checked elsewhere or not at all.
        	return (mRadius == r.mRadius) && TextUtils.equals(mKeyword, r.mKeyword) && TextUtils.equals(mName, r.mName);
        }

        @Override
        public String toString() {
            return "Request: "
            	+ "Location=("+mCurrentLocation+") "
                + "Center=("+mCenter+") "
                + "Zoom=" + mZoomLevel + " "
                + "Type=" + GooglePlacesTypes.getPlaceType(mType);
        }
    }
    
    /**
     * Both PENDING and RUNNING count as running; only a null or FINISHED task does not.
     */
    public static boolean isRunning(AsyncTask<?, ?, ?> task) {
        return (task != null && task.getStatus() != AsyncTask.Status.FINISHED);
    }
    
    private final Runnable mStartNewTask = new Runnable() {
        @Override
        public void run() {
            startTask();
        }
    };
}
