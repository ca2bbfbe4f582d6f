/*
 * Shows a web page in the inherited WebView. The address comes from a string resource and is
 * reloaded on every resume, with the WebView history cleared before and after each load. A private
 * helper can switch the action bar into a two-entry drop-down list. Each entry holds a title and a
 * URL, and picking one replaces the current URL and reloads the page in the same way. goHome
 * always returns to HomeActivity and brings an existing instance to the front.
 */
package com.dalnetix.assistance.mexico;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.dalnetix.assistance.core.base.AXABrowserActivity;
import com.dalnetix.assistance.mexico.user.FontUtils;
import com.dalnetix.assistance.mexico.utils.Connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebsiteActivity extends AXABrowserActivity {
	/**
	 * The current page address. onCreate sets it from a string resource, and the navigation
	 * callback replaces it. Because onResume loads getURL, a resume reloads whichever page was
	 * chosen last.
	 */
	private String URL = "";
	
	protected FontUtils mFontUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		URL = getString(R.string.layout_web_url2);
		
		// Must be set before setListNavigation runs, because both adapter view methods read its
		// font.
		mFontUtils = new FontUtils(getApplicationContext());
		
		getSupportActionBar().setTitle(R.string.layout_web_url2_name);
		getSupportActionBar().setLogo(R.drawable.button_web);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// History is cleared both before and after loadUrl, so the back list does not keep earlier
		// pages.
		webview.clearHistory();
		webview.loadUrl(getURL());
		webview.clearHistory();
		// The warning does not stop the load; loadUrl has already been called with or without a
		// connection.
		if (!Connection.isInternetAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					R.string.layout_assistance_popup_internet_required,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public String getTitleView() {
		return null;
	}

	@Override
	public String getURL() {
		return URL;
	}

	@Override
	public boolean isActionBarSplitForQuickAccess() {
		return false;
	}

	@Override
	public void goHome() {
		Intent intent = new Intent(mActivity, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
	}

	@Override
	public boolean isHoloLight() {
		return false;
	}
	
	/**
	 * Switches the action bar to list navigation with an empty title. The list has two entries,
	 * each a map with a title and a URL. Both the closed spinner view and the drop-down rows are
	 * given the Univers regular font.
	 */
	private void setListNavigation(ActionBar actionBar) {

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setTitle("");

		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		Map<String, String> element = new HashMap<String, String>();
		element.put("title", getString(R.string.layout_web_url2_name));
		element.put("url", getString(R.string.layout_web_url2));
		data.add(element);

		element = new HashMap<String, String>();
		element.put("title", getString(R.string.layout_web_url3_name));
		element.put("url", getString(R.string.layout_web_url3));
		data.add(element);

		Context context = getSupportActionBar().getThemedContext();
		// Only the "title" key is bound to text1. The "url" value stays in the map for the
		// navigation callback to read.
		SimpleAdapter adapter = new SimpleAdapter(context, data,
				R.layout.aviatur_spinner_item, new String[] { "title" },
				new int[] { android.R.id.text1 }) {
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getDropDownView(position, convertView, parent);
				view.setTypeface(mFontUtils.getUniversRegularFont());
				return view;
			}
			
			public View getView (int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTypeface(mFontUtils.getUniversRegularFont());
				return view;
			}
		};
		adapter.setDropDownViewResource(R.layout.aviatur_spinner_dropdown_item);

		actionBar.setListNavigationCallbacks(adapter,
				new ActionBar.OnNavigationListener() {

					@Override
					public boolean onNavigationItemSelected(int itemPosition,
							long itemId) {
						// itemPosition follows the order of data, so position 0 loads the url2
						// resource and position 1 loads url3.
						String url = data.get(itemPosition).get("url");
						URL = url;
						webview.clearHistory();
						webview.loadUrl(getURL());
						webview.clearHistory();
						return true;
					}
				});
	}
}
