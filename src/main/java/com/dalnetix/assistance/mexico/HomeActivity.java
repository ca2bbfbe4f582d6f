/*
 * Home screen. It creates the shared font helper before inflating the layout that holds the
 * fragments, reports that its layout uses location, and overrides goHome with nothing, so going
 * home from here starts no screen.
 */
package com.dalnetix.assistance.mexico;

import android.os.Bundle;

import com.dalnetix.assistance.mexico.user.FontUtils;

/**
 * Launcher screen: the dashboard (AssistanceFragment) over the list of services
 * (DealersFragment).
 */
public class HomeActivity extends BaseActivity {

	/** Read by both fragments. */
	public FontUtils mFontUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the layout, because the fragments read it while it is inflated.
		mFontUtils = new FontUtils(getApplicationContext());
		setContentView(R.layout.layout_home);
	}

	/**
	 * The emergency call and the services of the dashboard use the location.
	 */
	@Override
	public boolean layoutWithLocation() {
		return true;
	}

	@Override
	public void goHome() {
		// Already at home.
	}
}
