/*
 * Shows a services screen with two buttons. Each button picks a point-of-interest category from
 * DealerCategory and opens ShowAroundMeActivity with that category's keyword, name, title, place
 * type and icon. Before it navigates, it checks the network connection and the location-permission
 * flag stored in UserAdapter. If that flag is not set, a dialog asks the user first and saves the
 * answer. A GPS accuracy receiver is registered in onResume and removed in onPause. Private
 * helpers also start an emergency call with an incident report, and open the claim screen whose
 * cancel result is reported in onActivityResult.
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
import com.dalnetix.assistance.mexico.maps.util.GooglePlacesTypes;
import com.dalnetix.assistance.mexico.user.DealerCategory;
import com.dalnetix.assistance.mexico.user.UserAdapter;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class SeleccionServiciosActivity extends BaseActivity {

	/**
	 * Built from resources at the end of onCreate; the click listener reads categories from it by
	 * position.
	 */
	private DealerCategory mDealers = null;
	/**
	 * Holds the user's saved state, checked by every navigation path: whether the user is saved
	 * and whether location is allowed.
	 */
	private UserAdapter mUserAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Inicializar el layout de la pantalla y los botones */
		setContentView(R.layout.layout_servicios);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mUserAdapter = new UserAdapter(getApplicationContext());

		/** Ponemos listeners a los botones */
		AssistanceClickListener clickListener = new AssistanceClickListener();
		findViewById(R.id.button_layout_servicios_cristaleria)
				.setOnClickListener(clickListener);
		findViewById(R.id.button_layout_servicios_tiendas)
				.setOnClickListener(clickListener);

		reloadGPSPrecisionWithMessage();

		getSupportActionBar().setTitle(
				getString(R.string.layout_home_assistance_servicios));

		mDealers = new DealerCategory(getResources());
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(AXAActivity.NEW_LOCATION_UPDATE);
		// A new receiver instance is kept in the inherited myReceiver field so that onPause
		// unregisters exactly the instance registered here. Each resume pairs with one pause.
		myReceiver = new GPSAccuracyReceiver();
		registerReceiver(myReceiver, filter);
	}

	@Override
	protected void onPause() {
		// Depends on onResume having registered myReceiver first, which the activity lifecycle
		// ensures before any pause.
		unregisterReceiver(myReceiver);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 0 is the one makeNotifyAClaim uses to start NotifyClaimActivity. An OK
		// result does nothing, a cancel shows a toast, and every other code goes only to super.
		if (resultCode == RESULT_OK && requestCode == 0) {

		}else if (resultCode == RESULT_CANCELED && requestCode == 0) {
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.layout_assistance_popup_claimcancel),
					Toast.LENGTH_LONG).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handler de los click
	 */
	private class AssistanceClickListener implements View.OnClickListener {

		/**
		 * For any view id other than the two buttons, mDealer stays null and the click does
		 * nothing.
		 */
		public void onClick(View v) {

			DealerCategory.PoiCategory mDealer = null;

			switch (v.getId()) {
				case R.id.button_layout_servicios_cristaleria:
					// The button-to-category mapping depends on DealerCategory order: cristaleria
					// uses item 2, tiendas uses item 0.
					mDealer = (DealerCategory.PoiCategory) mDealers.getItem(2);
					break;
				case R.id.button_layout_servicios_tiendas:
					mDealer = (DealerCategory.PoiCategory) mDealers.getItem(0);
					break;
			}

			if (mDealer != null) {
				// Network is checked before the location flag, so without a connection the user
				// sees only the internet toast and no dialog.
				if (Utils.isNetworkConnected(SeleccionServiciosActivity.this)) {

					String keyword = mDealer.keyword;
					String name = mDealer.name;
					String title = getString(mDealer.title);
					GooglePlacesTypes.PlaceTypes place = mDealer.placeType;
					Integer drawable = mDealer.drawableIcon;

					// When location is already allowed, the map opens at once; otherwise
					// showLocationMessage asks first and builds the same intent.
					if (mUserAdapter.isAllowLocation()) {

						Gson gson = new Gson();

						Intent i = new Intent(SeleccionServiciosActivity.this,
								ShowAroundMeActivity.class);
						i.putExtra(ShowAroundMeActivity.DEALER_KEYWORD,
								keyword);
						i.putExtra(ShowAroundMeActivity.DEALER_TITLE, title);
						i.putExtra(ShowAroundMeActivity.DEALER_NAME, name);
						// The place type travels as a Gson JSON string, and ShowAroundMeActivity
						// turns it back into PlaceTypes with gson.fromJson.
						i.putExtra(ShowAroundMeActivity.DEALER_PLACE_TYPE,
								gson.toJson(place));
						i.putExtra(ShowAroundMeActivity.DEALER_ICON, drawable);
						if (i != null)
							startActivity(i);
					} else {
						showLocationMessage(keyword, name, title, place,
								drawable);
					}

				} else {
					Toast.makeText(
							SeleccionServiciosActivity.this,
							getString(R.string.layout_assistance_popup_internet_required),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public boolean layoutWithLocation() {
		return true;
	}

	/**
	 * Asks for confirmation before an emergency call. On yes, it first sends an incident to the
	 * server, but only if a location is known, the network is up, the user is saved and location
	 * is allowed. It then starts the phone call whether or not the incident was sent.
	 */
	private void makeECallKyrosIntent(final String sentinelKey) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.layout_assistance_popup_msg_ecall))
				.setTitle(getString(R.string.layout_assistance_popup_title_ecall))
				.setCancelable(true)
				.setPositiveButton(getString(R.string.layout_assistance_popup_yes_ecall), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// The dialog is dismissed before the work begins. All four conditions must
						// hold, or no incident is posted.
						if (getLocation() != null && Utils.isNetworkConnected(SeleccionServiciosActivity.this) && mUserAdapter.isSaved() && mUserAdapter.isAllowLocation() ) {
							/** Enviamos la petición al servidor */
							AppInfo appInfo = SentinelGenerator.generateAppInfo(_configuration);
							// The incident carries sentinelKey and the current location, so the
							// location must already be non-null here, as the check above requires.
							UserInfo userInfo = SentinelGenerator.generateUserInfo(sentinelKey, getLocation());
							KyrosInfo kyrosInfo = SentinelGenerator.generateKyrosEcallInfo(mActivity, mUserAdapter,
									R.string.layout_assistance_button_assistance_ecall, _configuration.getLanguages());

							/** Enviamos la petición */
							AddIncidentClient.post(_configuration, appInfo, userInfo, kyrosInfo,
									new ECallAsyncHttpResponseHandler());

						}
						/** Abrimos el teléfono para que haga la llamada */
						String telf = getString(R.string.layout_assistance_popup_phonenumber_ecall_axa_assistance);
						// The resource string is parsed as the call URI unchanged. ACTION_CALL
						// dials directly instead of opening the dialer, which on Android needs the
						// CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telf));
						startActivity(intent);

					}
				})
				.setNegativeButton(getString(R.string.layout_assistance_popup_not_ecall), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The checks run in a fixed order: a known location with a saved user and allowed location,
	 * then the network. Each failure shows its own toast. On success, NotifyClaimActivity starts
	 * with request code 0, and its result comes back through onActivityResult.
	 */
	private void makeNotifyAClaim() {
		if (getLocation() != null && mUserAdapter.isSaved() && mUserAdapter.isAllowLocation()) {
			if (Utils.isNetworkConnected(getApplicationContext())) {
				if (mUserAdapter.isSaved() && mUserAdapter.isAllowLocation()) {
					Intent i = new Intent(getApplicationContext(), NotifyClaimActivity.class);
					if (i != null)
						startActivityForResult(i, 0);
				} else
					Toast.makeText(getApplicationContext(),
							getString(R.string.layout_assistance_popup_please_enter_at_least_one_vehicle),
							Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_internet_required),
						Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_location_required),
					Toast.LENGTH_LONG).show();
	}

	/**
	 * Accepting saves the allow-location flag, so later button clicks skip this dialog, then opens
	 * the map with the same extras as the direct path. Declining changes nothing, so the dialog
	 * appears again on the next click.
	 */
	private void showLocationMessage(final String keyword, final String name,
			final String title, final GooglePlacesTypes.PlaceTypes place, final Integer drawable) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(getString(R.string.message_locationnotallowed_map));
		alert.setPositiveButton(getString(R.string.message_locationnotallowed_map_boton_accept), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Gson gson = new Gson();
				mUserAdapter.saveAllowLocation(true);
				Intent i = new Intent(SeleccionServiciosActivity.this, ShowAroundMeActivity.class);
				i.putExtra(ShowAroundMeActivity.DEALER_KEYWORD, keyword);
				i.putExtra(ShowAroundMeActivity.DEALER_TITLE, title);
				i.putExtra(ShowAroundMeActivity.DEALER_NAME, name);
				i.putExtra(ShowAroundMeActivity.DEALER_PLACE_TYPE, gson.toJson(place));
				i.putExtra(ShowAroundMeActivity.DEALER_ICON, drawable);

				if (i != null)
					startActivity(i);
			}
		});
		alert.setNegativeButton(getString(R.string.message_locationnotallowed_map_boton_decline), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Canceled.
			}
		});
		alert.show();
	}

	/**
	 * Only logs each stage of the incident request. Nothing is shown to the user, because the
	 * phone call has already been started by then.
	 */
	private class ECallAsyncHttpResponseHandler extends
			AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			DebugLog.log("onStart");
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			DebugLog.log("onSuccess():" + content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			DebugLog.log("onFailure():" + error.getMessage());
		}

		@Override
		public void onFinish() {
			super.onFinish();
			DebugLog.log("onFinish()");
		}
	}
}
