// Stand-in for Google Maps v1's MapActivity (not served by any registry): the activity a
// MapView lives in.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
