/*
 * Base for the app's ActionBarSherlock screens. onCreate caches the configuration and the
 * application's shared Locator. A screen whose layoutWithLocation returns true tracks location
 * between onResume and onPause. While tracking, freshLocationReceiver stores the Locator's fix on
 * each application location broadcast and then rebroadcasts NEW_LOCATION_UPDATE, after which
 * getLocation returns that fix. The home item goes to the abstract goHome, and helpers give the
 * version code, a GMT-based timestamp and a three-minute freshness test for fixes.
 */
package com.dalnetix.assistance.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.AXApplication;
import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.client.AXAConfig;
import com.novoda.location.Locator;
import com.novoda.location.exception.NoProviderAvailable;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Base Activity for Assistance Projects
 *
 */
public abstract class AXAActivity extends SherlockActivity {

    /**
     * AXAFragmentActivity broadcasts this same action, so one receiver hears both kinds of screen.
     */
    public static String NEW_LOCATION_UPDATE   = "com.dalnetix.assistance.core.base.NEW_LOCATION_UPDATE";

    protected AXAActivity mActivity;
    protected Locator locator;
    protected AXAConfig _configuration;

    /**
     * Actual location of Device
     */
    private Location currentLocation;

    /** The intent location listener **/
    public BroadcastReceiver freshLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // With both the GPS and network providers off, the stored fix becomes null, so
            // getLocation does not keep returning an older one.
            if (locator.isGpsProviderEnabled() ||locator.isNetworkProviderEnabled()) {
                currentLocation = locator.getLocation();
            } else {
                currentLocation = null;
            }

            // Launch NEW_LOCATION_UPDATE intent
            Intent i = new Intent(NEW_LOCATION_UPDATE);
            sendBroadcast(i);

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
		

        this._configuration = PropertiesHolder.getInstance().getConfiguration();

        // The cast needs the application class to extend AXApplication; locator is the static
        // instance that the class's createLocator made.
        AXApplication app = (AXApplication) getApplication();
        this.locator = app.getLocator();

    }


    /**
     * Updates start before the stored fix is cleared at the end, so after every resume getLocation
     * returns null until the next broadcast arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Activate location if it's necessary on this activity
        if (layoutWithLocation()) {
            IntentFilter f = new IntentFilter();
            f.addAction(AXApplication.LOCATION_UPDATE_ACTION);
            registerReceiver(freshLocationReceiver, f);

            // If no provider exists, only a toast appears; the receiver stays registered, which
            // keeps onPause's unregister call valid.
            try {
                locator.startActiveLocationUpdates();
            } catch (NoProviderAvailable e) {
                // If there's no provider, notify user
                Toast.makeText(this, getString(R.string.layout_popup_location_not_available),
                        Toast.LENGTH_LONG).show();
            }

        }

        // Reset current location
        currentLocation = null;

    }

    @Override
    protected void onPause() {

        // Unregister also location refreshing
        if (layoutWithLocation()) {
            // layoutWithLocation must answer as it did in onResume, since Android throws
            // IllegalArgumentException when unregistering a receiver that was never registered.
            unregisterReceiver(freshLocationReceiver);
            locator.stopLocationUpdates();
        }
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * herencia - Indicate if Activity need to use GPS location
     *
     * @return
     */
    public boolean layoutWithLocation() {
        return false;
    }

    /**
     * Current Location
     *
     * @return
     */
    public Location getLocation() {
        return currentLocation;
    }


	/**
	 * The int versionCode is appended to an empty string, so 12 gives "12"; an unknown package
	 * name gives an empty string.
	 */
	public String getCodeVersionApp(Context context) {
		String ret = "";
		try {
			ret += getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Formats now as GMT clock text, then parses that text in the default zone, which shifts the
	 * result by the device offset. For example, at 10:00 GMT on a UTC+2 device the text is read as
	 * 10:00 local, which is 08:00 GMT. Milliseconds are dropped, because the default format prints
	 * none.
	 */
	public String getTimeInMilisecondsSince1970() {
		TimeZone timeZoneGMT = TimeZone.getTimeZone("GMT-0");
		GregorianCalendar calendar = new GregorianCalendar(timeZoneGMT);

		// Default date/time format, in GMT
		DateFormat formater = DateFormat.getDateTimeInstance();
		formater.setTimeZone(TimeZone.getTimeZone("GMT-0"));

		// Default date/time format in the default Timezone, so it parses what formater writes
		DateFormat formater2 =
				DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT);
		Date fechaGMT0=null;
		try {
			fechaGMT0 = formater2.parse(formater.format(calendar.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return fechaGMT0.getTime()+"";

	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                goHome();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * Indica si el posicionamiento es reciente o no
     * @param location
     * @return
     */
    public boolean isRecentPosition(Location location) {

        long actualTime = new Date().getTime();
        long lastFixTime = location.getTime();

        // The limit is 3 * 60 * 1000 = 180000 ms. A fix 179 s old passes and one 181 s old fails.
        // A fix stamped ahead of the device clock gives a negative gap and also passes.
        if ((actualTime - lastFixTime) <= (3 * 60 * 1000 )) {
            // Se considera razonable (3 minutos de antigüedad como máximo)
            return true;
        }
        return false;
    }


    /**
     * Back to Home Activity
     *
     */
    public abstract void goHome();
}
