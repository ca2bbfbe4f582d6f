/*
 * Looks up the city and country for a latitude/longitude pair from the start intent, using
 * LocationSearch.getAddres in the configured locale's language. The two values are stored in the
 * app's private location SharedPreferences under the CITY_INFO and COUNTRY_INFO keys. Nothing is
 * sent back, so other code reads the result later from those preferences.
 */
package com.dalnetix.assistance.mexico.intentService;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalnetix.assistance.mexico.R;

import java.util.HashMap;

public class GetLocationInfoIntentService extends IntentService {

	private static final String TAG = "GetLocationInfoIntentService";
	
	public static final String INPUT_LATITUDE="input_latitude";
    public static final String INPUT_LONGITUDE="input_longitude";
    
	public static final String ACTION_RESPONSE = "action_response";
    public static final String CITY_INFO="city_info";
    public static final String COUNTRY_INFO="country_info";
    
	
	public GetLocationInfoIntentService()
	{
		super(TAG);
	}
	
	@Override
    protected void onHandleIntent(Intent intent)
    {
        double latitude = intent.getDoubleExtra(INPUT_LATITUDE, 0);
        // A missing extra reads as 0, so 0 counts as absent and the preferences are left
        // untouched.
        if(latitude==0)
        {
        	Log.d(TAG, "invalid latitude");
        	return;
        }
        
        double longitude = intent.getDoubleExtra(INPUT_LONGITUDE, 0);
        if(longitude==0)
        {
        	Log.d(TAG, "invalid longitude");
        	return;
        }
        
        
        String strLang = "es";
                
        try
        {
	    	// Takes the first two letters of the language, e.g. "en"; any exception here keeps the
	    	// "es" default. toLowerCase() without an argument uses the default locale.
	    	strLang = getResources().getConfiguration().locale.getLanguage().substring(0, 2).toLowerCase();            
        }
        catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
                
        HashMap<String, String> dir = LocationSearch.getAddres( latitude, longitude, strLang );
        
		SharedPreferences prefs = getSharedPreferences(getString(R.string.shared_preferences_location), Context.MODE_PRIVATE);
		
        
        // "locality" and "country" are keys of the map that getAddres returns; a key that is
        // absent yields null.
        String city = dir.get("locality");
        String country = dir.get("country");
        // Each value is committed synchronously through its own editor, so the city is written
        // before the country.
        prefs.edit().putString(CITY_INFO, city).commit();
        prefs.edit().putString(COUNTRY_INFO, country).commit();
        
    }

	
}
