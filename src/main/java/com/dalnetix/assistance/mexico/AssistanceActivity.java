/*
 * Assistance request screen with three buttons: emergency call, claim notification and manual
 * location change. With a saved profile, the call button opens a confirmation dialog that may post
 * an incident through AddIncidentClient and then dials the configured number. Notifying a claim
 * runs a chain of checks before NotifyClaimActivity starts with request code 0, and a location
 * picked in ImproveAccuracyPositionActivity (request code MANUAL_LOCATION_REQUEST) is forwarded to
 * that same screen. While resumed, a GPSAccuracyReceiver listens for NEW_LOCATION_UPDATE
 * broadcasts.
 */
package com.dalnetix.assistance.mexico;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dalnetix.assistance.core.base.AXAActivity;
import com.dalnetix.assistance.core.client.AddIncidentClient;
import com.dalnetix.assistance.core.sentinel.AppInfo;
import com.dalnetix.assistance.core.sentinel.KyrosInfo;
import com.dalnetix.assistance.core.sentinel.SentinelGenerator;
import com.dalnetix.assistance.core.sentinel.UserInfo;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.dalnetix.assistance.mexico.maps.ImproveAccuracyPositionActivity;
import com.dalnetix.assistance.mexico.user.UserAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class AssistanceActivity extends BaseActivity {

	// Debugging
	private final String TAG = AssistanceActivity.class.getName();

	// Adapters
	private UserAdapter mUserAdapter;

	// Request code of the manual location (ImproveAccuracyPositionActivity)
	private static final int MANUAL_LOCATION_REQUEST = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_assistance);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Init adapter
		mUserAdapter = new UserAdapter(getApplicationContext());

		// Set click listeners to buttons
		AssistanceClickListener clickListener = new AssistanceClickListener();
		findViewById(R.id.button_layout_assistance_call).setOnClickListener(clickListener);
		findViewById(R.id.button_layout_assistance_notify).setOnClickListener(clickListener);
		findViewById(R.id.button_layout_assistance_change_location).setOnClickListener(clickListener);

		// GPS precision label
		reloadGPSPrecisionWithMessage();

		getSupportActionBar().setTitle(getString(R.string.layout_home_assistance_solicitar_asistencia));
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** Register the gps receiver to know the accuracy available */
		IntentFilter filter = new IntentFilter(
				AXAActivity.NEW_LOCATION_UPDATE);
		myReceiver = new GPSAccuracyReceiver();
		// Registered here and unregistered in onPause so the two calls stay paired; Android throws
		// IllegalArgumentException when a receiver that is not registered is unregistered.
		registerReceiver(myReceiver, filter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(myReceiver);
		super.onPause();
	}

	/**
	 * Request code 0 always means NotifyClaimActivity: success closes this screen, cancel only
	 * shows a toast. MANUAL_LOCATION_REQUEST (1) must stay different from 0. Its extras are copied
	 * unchanged into a new NotifyClaimActivity launch, which reports back under code 0 again. A
	 * cancelled map pick matches no branch and does nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// See which child activity is calling us back.
		if (resultCode == RESULT_OK && requestCode == 0) {
			finish();
		} else if (resultCode == RESULT_CANCELED && requestCode == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_claimcancel), Toast.LENGTH_LONG).show();
		} else if (resultCode == RESULT_OK && requestCode == MANUAL_LOCATION_REQUEST) {
			// The claim at the location picked on the map (manual_latitude, manual_longitude)
			Intent i = new Intent(getApplicationContext(), NotifyClaimActivity.class);
			i.putExtras(data);
			startActivityForResult(i, 0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Method that define if a layout will show or not the geolocation image and
	 * the precision label.
	 */
	public boolean layoutWithLocation() {
		return true;
	}

	/**
	 * sentinelKey comes from the saved profile when the call button is tapped. Choosing no, or
	 * cancelling the dialog, leaves the screen as it was.
	 */
	private void makeECallKyrosIntent(final String sentinelKey) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.layout_assistance_popup_msg_ecall))
				.setTitle(getString(R.string.layout_assistance_popup_title_ecall)).setCancelable(true)
				.setPositiveButton(getString(R.string.layout_assistance_popup_yes_ecall), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// The incident post is sent only when a location exists, the network is
						// up, a profile is saved and location sharing is allowed. If any check
						// fails, the post is skipped silently and the phone call below still
						// happens.
						if (getLocation() != null && Utils.isNetworkConnected(AssistanceActivity.this) && mUserAdapter.isSaved()
								&& mUserAdapter.isAllowLocation()) {
							AppInfo appInfo = SentinelGenerator.generateAppInfo(_configuration);
							UserInfo userInfo = SentinelGenerator.generateUserInfo(sentinelKey, getLocation());
							KyrosInfo kyrosInfo = SentinelGenerator.generateKyrosEcallInfo(mActivity, mUserAdapter,
									R.string.layout_assistance_button_assistance_ecall, _configuration.getLanguages());
							// The post runs asynchronously and its handler only logs, so the call
							// and finish() below neither wait for nor react to the server's
							// answer.
							AddIncidentClient.post(_configuration, appInfo, userInfo, kyrosInfo, new ECallAsyncHttpResponseHandler());
						}

						String telf = getString(R.string.layout_assistance_popup_phonenumber_ecall_axa_assistance);
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telf));
						startActivity(intent);

						finish();
					}
				}).setNegativeButton(getString(R.string.layout_assistance_popup_not_ecall), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	/**
	 * Logs each stage of the incident request; nothing on screen changes from here.
	 */
	private class ECallAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			DebugLog.log("onStart");
		}

		@Override
		public void onSuccess(String message) {
			super.onSuccess(message);
			DebugLog.log("onSuccess():" + message);
		}

		@Override
		public void onFailure(Throwable error, String message) {
			super.onFailure(error, message);
			DebugLog.log("onFailure():" + error.getMessage());
		}

		@Override
		public void onFinish() {
			super.onFinish();
			DebugLog.log("onFinish()");
		}
	}

	/**
	 * Checks run in this order, each with its own toast on failure: missing location, location not
	 * allowed, no network, then no saved profile. By the inner test, location is already known to
	 * be allowed, so its else branch is reached only when the profile is not saved.
	 */
	private void makeNotifyAClaim() {
		// Check if we have GPS precission
		if (getLocation() != null) {
			// Check if location is accepted
			if (mUserAdapter.isAllowLocation()) {
				// Check internet
				if (Utils.isNetworkConnected(getApplicationContext())) {
					// Check if we have user data
					if (mUserAdapter.isSaved() && mUserAdapter.isAllowLocation()) {
						// Now we have data
						Intent i = new Intent(getApplicationContext(), NotifyClaimActivity.class);
						if (i != null) {
							// Request code 0 sends the result to the claim branch of
							// onActivityResult.
							startActivityForResult(i, 0);
						}
					} else {
						// No data present
						Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_please_enter_at_least_one_vehicle),
								Toast.LENGTH_LONG).show();
					}
				} else {
					// No internet
					Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_internet_required),
							Toast.LENGTH_LONG).show();
				}
			} else {
				// Not allowed to send LNG/LAT
				Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_location_profile_required), Toast.LENGTH_LONG)
						.show();
			}
		} else {
			// No GPS precission
			Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_location_required), Toast.LENGTH_LONG).show();
		}
	}

	private class AssistanceClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_layout_assistance_call:
				// Without a saved profile the call button does nothing and shows no message.
				if (mUserAdapter.isSaved()) {
					makeECallKyrosIntent(mUserAdapter.getSentinelKey());
				}
				break;
			case R.id.button_layout_assistance_notify:
				makeNotifyAClaim();
				break;
			case R.id.button_layout_assistance_change_location:
				// The picked coordinates come back to onActivityResult under
				// MANUAL_LOCATION_REQUEST and are then handed on to NotifyClaimActivity.
				startActivityForResult(new Intent(getApplicationContext(), ImproveAccuracyPositionActivity.class),
						MANUAL_LOCATION_REQUEST);
				break;
			default:
				break;
			}
		}
	}
}
