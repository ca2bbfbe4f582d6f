/*
 * Turns a latitude/longitude pair from the start intent into an address string through
 * LocationSearch, in the configured locale's language. The result is broadcast with action
 * ACTION_RESPONSE and the DEFAULT category, under the OUTPUT_INFO extra, for any receiver
 * registered for that action.
 */
package com.dalnetix.assistance.mexico.intentService;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.util.Locale;

public class GetCustomLocationInfoIntentService extends IntentService {

	private static final String TAG = "GetCustomLocationInfoIntentService";
	
	public static final String INPUT_LATITUDE="input_latitude";
    public static final String INPUT_LONGITUDE="input_longitude";
    
	public static final String ACTION_RESPONSE = "action_response";
    public static final String OUTPUT_INFO="output_info";
	
	
	public GetCustomLocationInfoIntentService()
	{
		super(TAG);
	}
	
	@Override
    protected void onHandleIntent(Intent intent)
    {
        double latitude = intent.getDoubleExtra(INPUT_LATITUDE, 0);
        // A missing extra reads as 0, so 0 counts as absent and the request ends without any
        // broadcast.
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
	    	// Keeps the first two letters of the locale's language, e.g. "en". If this throws, for
	    	// instance on a code shorter than two characters, the "es" set above is kept.
	    	strLang = getResources().getConfiguration().locale.getLanguage().substring(0, 2).toLowerCase(Locale.getDefault());  
        }
        catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
                
        String addres = LocationSearch.getInfoFromCoordenations( latitude, longitude, strLang );

        Intent bIntent = new Intent();
        bIntent.setAction(ACTION_RESPONSE);
		bIntent.addCategory(Intent.CATEGORY_DEFAULT);
		bIntent.putExtra(OUTPUT_INFO, addres);
		sendBroadcast(bIntent);
    }

	
}
