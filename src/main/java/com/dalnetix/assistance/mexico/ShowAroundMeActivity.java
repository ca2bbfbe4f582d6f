/*
 * Shows places around the user for one category on a Google Places map. onCreate reads the
 * category from the intent extras that SeleccionServiciosActivity sets, and the overridden getters
 * return those values. The options menu lists every DealerCategory category. Picking one replaces
 * the category fields and runs the base class's onResume again with the new values. On each
 * resume, a toast warns when location or internet is unavailable.
 */
package com.dalnetix.assistance.mexico;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.dalnetix.assistance.core.maps.util.GooglePlacesLanguage;
import com.dalnetix.assistance.mexico.maps.GooglePlacesMapActivity;
import com.dalnetix.assistance.mexico.maps.util.GooglePlacesTypes;
import com.dalnetix.assistance.mexico.user.DealerCategory;
import com.dalnetix.assistance.mexico.utils.Connection;
import com.google.gson.Gson;

public class ShowAroundMeActivity extends GooglePlacesMapActivity {

	/**
	 * Extra keys shared with the callers that start this screen. The place type arrives as a Gson
	 * JSON string and the icon as a drawable resource id.
	 */
	public static final String DEALER_KEYWORD = "dealer.keyword";
	public static final String DEALER_NAME = "dealer.name";
	public static final String DEALER_PLACE_TYPE = "dealer.place_type";
	public static final String DEALER_LANGUAGE = "dealer.language";
	public static final String DEALER_ICON = "dealer.icon";
	public static final String DEALER_TITLE = "dealer.title";

	/**
	 * Category entries use GROUP_ID_OVERFLOW, so onMenuItemSelected can tell them apart from the
	 * submenu button, which uses GROUP_ID.
	 */
	public static final int GROUP_ID = 0;
	public static final int GROUP_ID_OVERFLOW = 1;
	public static final int BUTTON_OVERFLOW = 1;

	private String mKeyword = null;
	private String mName = null;
	private GooglePlacesTypes.PlaceTypes mPlaceType = null;
	private Integer mDrawableIcon = null;
	private String mTitle = null;

	private DealerCategory mDealers = null;
	private DealerCategory.PoiCategory mDealer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Gson gson = new Gson();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mKeyword = getIntent().getStringExtra(DEALER_KEYWORD);
		mName = getIntent().getStringExtra(DEALER_NAME);
		// If the extra is missing, Gson returns null for a null JSON string, so mPlaceType stays
		// null.
		mPlaceType = gson.fromJson(getIntent().getStringExtra(DEALER_PLACE_TYPE), GooglePlacesTypes.PlaceTypes.class);
		// The logo drawable is the fallback when no icon extra was passed.
		mDrawableIcon = getIntent().getIntExtra(DEALER_ICON, R.drawable.axalogo);
		mTitle = getIntent().getStringExtra(DEALER_TITLE);
		getSupportActionBar().setTitle(mTitle);
		getSupportActionBar().setLogo(mDrawableIcon.intValue());
	}

	@Override
	protected String getKeyword() {
		return mKeyword;
	}

	@Override
	protected GooglePlacesLanguage.Language getLanguage() {
		// Used when the locale lookup throws. For example, a language code shorter than two
		// letters makes substring fail, so "es" is kept.
		String language = "es";
		try {
			// An en_US locale gives "en", which GooglePlacesLanguage then maps to its Language
			// value.
			language = getResources().getConfiguration().locale.getLanguage().substring(0, 2).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GooglePlacesLanguage.getLanguage(language);
	}

	@Override
	protected String getName() {
		return mName;
	}

	@Override
	protected GooglePlacesTypes.PlaceTypes getPlaceType() {
		return mPlaceType;
	}

	@Override
	protected Drawable getDrawableIcon() {
		return getResources().getDrawable(mDrawableIcon.intValue());
	}

	@Override
	public void goHome() {
		// CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to the front, removing the
		// screens above it, rather than stacking a new copy.
		if (!(mActivity instanceof HomeActivity)) {
			Intent intent = new Intent(mActivity, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!Connection.isLocationEnabled(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), R.string.layout_popup_location_not_available, Toast.LENGTH_SHORT).show();
		}

		if (!Connection.isInternetAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), R.string.layout_assistance_popup_internet_required, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		/** Creamos el submenú con las categorías de puntos de interés */
		SubMenu filtros = menu.addSubMenu(GROUP_ID, BUTTON_OVERFLOW, 0, "");
		mDealers = new DealerCategory(getResources());
		// Because ids count up from 0 in getPois order, each item id equals its category's
		// position, which onMenuItemSelected passes to getItem.
		int id = 0;
		for (DealerCategory.PoiCategory poi : mDealers.getPois()) {
			filtros.add(GROUP_ID_OVERFLOW, id++, 0, poi.title)
					.setIcon(poi.rowDrawableIcon);
		}

		/** Configuramos el botón que abre el submenú */
		MenuItem subMenuItem = filtros.getItem();
		subMenuItem.setIcon(R.drawable.action_overflow_menu);
		subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getGroupId() == GROUP_ID_OVERFLOW) {
			// mDealers is created in onCreateOptionsMenu, so a category pick can only happen after
			// the menu has been built.
			mDealer = (DealerCategory.PoiCategory) mDealers.getItem(item.getItemId());
			mKeyword = mDealer.keyword;
			mName = mDealer.name;
			mPlaceType = mDealer.placeType;
			mDrawableIcon = mDealer.drawableIcon;
			mTitle = getString(mDealer.title);
			getSupportActionBar().setTitle(mTitle);
			getSupportActionBar().setLogo(mDrawableIcon.intValue());
			// Calls the base map class's onResume directly, so it reloads with the new fields
			// without this class's connectivity toasts.
			super.onResume();
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
