/*
 * Base activity that keeps, in static fields, the screen created or resumed most recently and
 * whether any screen is resumed. It sends the user home to the existing HomeActivity and shows the
 * accuracy of the current fix in a label. GPSAccuracyReceiver refreshes that label from
 * getLocation and, when there is a fix, starts GetLocationInfoIntentService with its coordinates.
 */
package com.dalnetix.assistance.mexico;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.dalnetix.assistance.core.base.AXAFragmentActivity;
import com.dalnetix.assistance.mexico.intentService.GetLocationInfoIntentService;

/**
 * Base of the screens of the application. It keeps the current screen for the classes that read
 * the assets without one of their own, tells whether a screen is in front, and shows the
 * precision of the location on the screens that have it.
 */
public abstract class BaseActivity extends AXAFragmentActivity {

	/** The BaseActivity last created or resumed. */
	private static BaseActivity mBaseActivity;

	/** True while a BaseActivity is resumed. */
	public static boolean resumed = false;

	/** Receiver that the subclasses register while resumed. */
	protected BroadcastReceiver myReceiver;

	public static BaseActivity getBaseActivity() {
		return mBaseActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set here as well as in onResume, so it points to a screen even before the first
		// resume.
		mBaseActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBaseActivity = this;
		resumed = true;
	}

	@Override
	protected void onPause() {
		// The flag is cleared before super.onPause. Because it is static and shared, it reflects
		// whichever screen was paused or resumed last.
		resumed = false;
		super.onPause();
	}

	@Override
	public void goHome() {
		// CLEAR_TOP and SINGLE_TOP go back to the existing HomeActivity, closing what is above it.
		Intent intent = new Intent(mActivity, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
	}

	/**
	 * Shows the accuracy of the current fix, or that there is none, in the precision label of
	 * layout_assistance and layout_servicios.
	 */
	protected void reloadGPSPrecisionWithMessage() {
		// Expects the current layout to contain text_gps_precision; a screen whose layout lacks it
		// must not call this.
		TextView precision = (TextView) findViewById(R.id.text_gps_precision);
		Location location = getLocation();
		if (location != null) {
			// Accuracy is a float in metres and is rounded to a whole number, so 12.6 shows as 13.
			precision.setText(getString(R.string.layout_assistance_text_gps_precision,
					Math.round(location.getAccuracy())));
		} else {
			precision.setText(R.string.layout_assistance_text_gps_no_precision);
		}
	}

	/**
	 * Redraws the precision on each NEW_LOCATION_UPDATE and looks up the city and country of the
	 * fix (GetLocationInfoIntentService).
	 */
	public class GPSAccuracyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadGPSPrecisionWithMessage();
			Location location = getLocation();
			// Without a fix only the label changes, and no lookup service is started.
			if (location != null) {
				Intent info = new Intent(context, GetLocationInfoIntentService.class);
				info.putExtra(GetLocationInfoIntentService.INPUT_LATITUDE, location.getLatitude());
				info.putExtra(GetLocationInfoIntentService.INPUT_LONGITUDE, location.getLongitude());
				startService(info);
			}
		}
	}
}
