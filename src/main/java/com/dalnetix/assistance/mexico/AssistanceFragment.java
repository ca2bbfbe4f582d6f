/*
 * Home dashboard fragment hosted by HomeActivity, with five buttons: assistance request, nearby
 * services, notifications, profile and website. Every button except profile needs a saved profile
 * and accepted terms; if either is missing, a toast says which. Allowed taps start the matching
 * activity. The services button also checks device location and internet, then showAroundMe opens
 * ShowAroundMeActivity for the first dealer category. The fragment also holds emergency-call and
 * claim helpers like those in AssistanceActivity, which read location and configuration from the
 * host activity and profile state from the UserAdapter created in onCreate.
 */
package com.dalnetix.assistance.mexico;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalnetix.assistance.core.base.AXAFragmentActivity;
import com.dalnetix.assistance.core.client.AddIncidentClient;
import com.dalnetix.assistance.core.sentinel.AppInfo;
import com.dalnetix.assistance.core.sentinel.KyrosInfo;
import com.dalnetix.assistance.core.sentinel.SentinelGenerator;
import com.dalnetix.assistance.core.sentinel.UserInfo;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.dalnetix.assistance.mexico.maps.util.GooglePlacesTypes;
import com.dalnetix.assistance.mexico.user.DealerCategory;
import com.dalnetix.assistance.mexico.user.UserAdapter;
import com.dalnetix.assistance.mexico.utils.Connection;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class AssistanceFragment extends SherlockFragment {

	// Adapters
	private UserAdapter mUserAdapter;

	/**
	 * Set in onCreate by casting getActivity(), so the fragment must be attached to a HomeActivity
	 * or the cast throws ClassCastException. The host's location, configuration and fonts are used
	 * throughout.
	 */
	private HomeActivity mHomeActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHomeActivity = (HomeActivity) getActivity();

		// Init adapter
		mUserAdapter = new UserAdapter(mHomeActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_assistance, container, false);

		// Set click listeners to buttons
		DashboardClickListener dashboardClickListener = new DashboardClickListener();
		// All five buttons share one listener and get the host's Univers typeface, so the host's
		// mFontUtils is dereferenced here once per button.
		root.findViewById(R.id.button_layout_assistance_solicitar_asistencia).setOnClickListener(dashboardClickListener);
		((Button) root.findViewById(R.id.button_layout_assistance_solicitar_asistencia)).setTypeface(mHomeActivity.mFontUtils.getUniversFont());

		root.findViewById(R.id.button_layout_assistance_services).setOnClickListener(dashboardClickListener);
		((Button) root.findViewById(R.id.button_layout_assistance_services)).setTypeface(mHomeActivity.mFontUtils.getUniversFont());

		root.findViewById(R.id.button_layout_assistance_notifications).setOnClickListener(dashboardClickListener);
		((Button) root.findViewById(R.id.button_layout_assistance_notifications)).setTypeface(mHomeActivity.mFontUtils.getUniversFont());

		root.findViewById(R.id.button_layout_assistance_profile).setOnClickListener(dashboardClickListener);
		((Button) root.findViewById(R.id.button_layout_assistance_profile)).setTypeface(mHomeActivity.mFontUtils.getUniversFont());

		root.findViewById(R.id.button_layout_assistance_website).setOnClickListener(dashboardClickListener);
		((Button) root.findViewById(R.id.button_layout_assistance_website)).setTypeface(mHomeActivity.mFontUtils.getUniversFont());

		return root;
	}

	private class DashboardClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// i stays null unless a case decides to open a screen. Only a non-null intent is
			// started after the switch, so a blocked tap ends with just its toast.
			Intent i = null;
			switch (v.getId()) {
			case R.id.button_layout_assistance_solicitar_asistencia:
				// The saved profile is checked first, then accepted terms; each failure shows a
				// different toast, and the profile message names the button that was tapped.
				if (mUserAdapter.isSaved()) {
					if (mUserAdapter.isTCAccepted()) {
						i = new Intent(getActivity(), AssistanceActivity.class);
					} else {
						Toast.makeText(getActivity(), R.string.layout_profile_text_tc_popup_description, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mHomeActivity, R.string.layout_assistance_popup_please_enter_profile_data_asistencia, Toast.LENGTH_LONG).show();
					i = null;
				}
				break;
			case R.id.button_layout_assistance_services:
				if (mUserAdapter.isSaved()) {
					if (mUserAdapter.isTCAccepted()) {
						// These inner breaks leave the switch early with i still null. When both
						// checks pass, showAroundMe starts its own activity, so this case never
						// sets i.
						if (!Connection.isLocationEnabled(getActivity().getApplicationContext())) {
							Toast.makeText(getActivity().getApplicationContext(), R.string.layout_assistance_popup_location_required_hw,
									Toast.LENGTH_SHORT).show();
							break;
						} else if (!Connection.isInternetAvailable(getActivity().getApplicationContext())) {
							Toast.makeText(getActivity().getApplicationContext(), R.string.layout_assistance_popup_internet_required, Toast.LENGTH_SHORT)
									.show();
							break;
						}
						showAroundMe();
					} else {
						Toast.makeText(getActivity(), R.string.layout_profile_text_tc_popup_description, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mHomeActivity, R.string.layout_assistance_popup_please_enter_profile_data_servicios, Toast.LENGTH_LONG).show();
					i = null;
				}
				break;
			case R.id.button_layout_assistance_notifications:
				if (mUserAdapter.isSaved()) {
					if (mUserAdapter.isTCAccepted()) {
						i = new Intent(mHomeActivity, AlertsActivity.class);
					} else {
						Toast.makeText(getActivity(), R.string.layout_profile_text_tc_popup_description, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mHomeActivity, R.string.layout_assistance_popup_please_enter_profile_data_alertas, Toast.LENGTH_LONG).show();
					i = null;
				}
				break;
			case R.id.button_layout_assistance_profile:
				// Profile opens with no checks, so it stays reachable while the other buttons are
				// blocked.
				i = new Intent(mHomeActivity, ProfileActivity.class);
				break;
			case R.id.button_layout_assistance_website:
				if (mUserAdapter.isSaved()) {
					if (mUserAdapter.isTCAccepted()) {
						i = new Intent(mHomeActivity, WebsiteActivity.class);
					} else {
						Toast.makeText(getActivity(), R.string.layout_profile_text_tc_popup_description, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mHomeActivity, R.string.layout_assistance_popup_please_enter_profile_data_web, Toast.LENGTH_LONG).show();
					i = null;
				}
				break;
			}
			if (i != null) {
				startActivity(i);
			}
		}
	}

	/**
	 * Unlike the AssistanceActivity version, the sentinel key is read only when the user confirms,
	 * the incident text uses the emergency-call string, and nothing is closed after dialing.
	 */
	private void makeECallKyrosIntent() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mHomeActivity);
		builder.setMessage(getString(R.string.layout_assistance_popup_msg_ecall))
				.setTitle(getString(R.string.layout_assistance_popup_title_ecall)).setCancelable(true)
				.setPositiveButton(getString(R.string.layout_assistance_popup_yes_ecall), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// As in the activity, the post is skipped silently if any precondition
						// fails, and the number is dialed either way.
						if (mHomeActivity.getLocation() != null && Utils.isNetworkConnected(mHomeActivity) && mUserAdapter.isSaved()
								&& mUserAdapter.isAllowLocation()) {
							AppInfo appInfo = SentinelGenerator.generateAppInfo(mHomeActivity.getConfiguration());
							UserInfo userInfo = SentinelGenerator.generateUserInfo(mUserAdapter.getSentinelKey(), mHomeActivity.getLocation());
							KyrosInfo kyrosInfo = SentinelGenerator.generateKyrosEcallInfo(mHomeActivity, mUserAdapter,
									R.string.layout_home_assistance_emergency_call, mHomeActivity.getConfiguration().getLanguages());
							AddIncidentClient.post(mHomeActivity.getConfiguration(), appInfo, userInfo, kyrosInfo, new ECallAsyncHttpResponseHandler());
						}

						String telf = getString(R.string.layout_assistance_popup_phonenumber_ecall_axa_assistance);
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telf));
						startActivity(intent);
					}
				}).setNegativeButton(getString(R.string.layout_assistance_popup_not_ecall), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	/**
	 * Only logs each stage of the incident post; nothing acts on the result.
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
	 * Here the preconditions are checked before the dialog is shown, so confirming always posts
	 * the incident and dials. A missing location or network shows a toast, but an unsaved profile
	 * or disallowed location shows nothing at all.
	 */
	private void makeECallSentinelIntent() {
		// Check if we have GPS precission
		if (mHomeActivity.getLocation() != null) {
			// Check internet
			if (Utils.isNetworkConnected(mHomeActivity)) {
				// Check if we have user data
				if (mUserAdapter.isSaved() && mUserAdapter.isAllowLocation()) {
					// Now we have data
					AlertDialog.Builder builder = new AlertDialog.Builder(mHomeActivity);
					builder.setMessage(getString(R.string.layout_assistance_popup_msg_ecall))
							.setTitle(getString(R.string.layout_assistance_popup_title_ecall)).setCancelable(true)
							.setPositiveButton(getString(R.string.layout_assistance_popup_yes_ecall), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									AppInfo appInfo = SentinelGenerator.generateAppInfo(mHomeActivity.getConfiguration());
									UserInfo userInfo = SentinelGenerator.generateUserInfo(mUserAdapter.getSentinelKey(), mHomeActivity.getLocation());
									KyrosInfo kyrosInfo = SentinelGenerator.generateKyrosEcallInfo(mHomeActivity, mUserAdapter,
											R.string.layout_home_assistance_emergency_call, mHomeActivity.getConfiguration().getLanguages());
									AddIncidentClient.post(mHomeActivity.getConfiguration(), appInfo, userInfo, kyrosInfo, new ECallAsyncHttpResponseHandler());

									String telf = getString(R.string.layout_assistance_popup_phonenumber_ecall_axa_assistance);
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telf));
									startActivity(intent);
								}
							}).setNegativeButton(getString(R.string.layout_assistance_popup_not_ecall), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					builder.create().show();
				}
			} else {
				// No internet
				Toast.makeText(mHomeActivity, getString(R.string.layout_assistance_popup_internet_required), Toast.LENGTH_LONG).show();
			}
		} else {
			// No GPS precission
			Toast.makeText(mHomeActivity, getString(R.string.layout_assistance_popup_location_required), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Starts intentClass with request code 0 after the same checks as makeECallSentinelIntent. As
	 * there, nothing is shown when the profile or location permission is missing.
	 */
	private void makeNotifyAClaim(Class<?> intentClass) {
		// Check if we have GPS precission, internet and location is accepted
		if (mHomeActivity.getLocation() != null) {
			if (Utils.isNetworkConnected(mHomeActivity)) {
				// Check if we have user data
				if (mUserAdapter.isSaved() && mUserAdapter.isAllowLocation()) {
					// Now we have data
					Intent i = new Intent(mHomeActivity, intentClass);
					if (i != null) {
						startActivityForResult(i, 0);
					}
				}
			} else {
				// No internet
				Toast.makeText(mHomeActivity, getString(R.string.layout_assistance_popup_internet_required), Toast.LENGTH_LONG).show();
			}
		} else {
			// No GPS precission
			Toast.makeText(mHomeActivity, getString(R.string.layout_assistance_popup_location_required), Toast.LENGTH_LONG).show();
		}
	}

	private void showAroundMe() {
		DealerCategory mDealers = new DealerCategory(getResources());
		String keyword, name, title;
		Integer drawable;
		GooglePlacesTypes.PlaceTypes place;
		DealerCategory.PoiCategory mDealer;

		// Only the first category is used; its keyword, name, title resource, place type and icon
		// become the extras passed to ShowAroundMeActivity.
		mDealer = (DealerCategory.PoiCategory) mDealers.getItem(0);// 1er Item

		// This is a second network test, run after the dashboard's Connection.isInternetAvailable
		// check; if it fails, the same internet-required toast is shown.
		if (Utils.isNetworkConnected(getActivity())) {
			keyword = mDealer.keyword;
			name = mDealer.name;
			title = getString(mDealer.title);
			place = mDealer.placeType;
			drawable = mDealer.drawableIcon;

			// When location sharing is off, the same values go to showLocationMessage, which asks
			// for permission before starting the activity.
			if (mUserAdapter.isAllowLocation()) {
				Gson gson = new Gson();
				Intent i = new Intent(getActivity(), ShowAroundMeActivity.class);
				i.putExtra("dealer.keyword", keyword);
				i.putExtra("dealer.title", title);
				i.putExtra("dealer.name", name);
				// The place type is sent as a Gson JSON string and must be decoded from JSON on
				// the receiving side. These extra keys must match the ones set in
				// showLocationMessage.
				i.putExtra("dealer.place_type", gson.toJson(place));
				i.putExtra("dealer.icon", drawable);
				try {
					// An accuracy above 99 only shows a warning toast; the activity still starts.
					// If the host has no location, the NullPointerException from getAccuracy is
					// swallowed by the empty catch and the activity starts anyway.
					if (((AXAFragmentActivity) getActivity()).getLocation()
							.getAccuracy() > 99)
						Toast.makeText(getSherlockActivity(), "La precisi\u00f3n de la ubicaci\u00f3n debe ser inferior a 100 metros. No es posible obtener la ubicaci\u00f3n del usuario.", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {

				}
				if (i != null)
					startActivity(i);
			} else {
				showLocationMessage(keyword, name, title, place, drawable);
			}
		} else
			Toast.makeText(getActivity(), getString(R.string.layout_assistance_popup_internet_required), Toast.LENGTH_LONG).show();
	}

	/**
	 * Accepting calls saveAllowLocation(true), then builds the same intent as showAroundMe,
	 * without the accuracy warning. Declining closes the dialog and does nothing else.
	 */
	private void showLocationMessage(final String keyword, final String name, final String title, final GooglePlacesTypes.PlaceTypes place, final Integer drawable) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle("");
		alert.setMessage(getString(R.string.message_locationnotallowed_map));
		alert.setPositiveButton(getString(R.string.message_locationnotallowed_map_boton_accept), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Gson gson = new Gson();
				mUserAdapter.saveAllowLocation(true);
				Intent i = new Intent(getActivity(), ShowAroundMeActivity.class);
				i.putExtra("dealer.keyword", keyword);
				i.putExtra("dealer.title", title);
				i.putExtra("dealer.name", name);
				i.putExtra("dealer.place_type", gson.toJson(place));
				i.putExtra("dealer.icon", drawable);
				if (i != null)
					startActivity(i);
			}
		});
		alert.setNegativeButton(getString(R.string.message_locationnotallowed_map_boton_decline), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}
}
