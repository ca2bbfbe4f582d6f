/*
 * Notification list screen built on ListNotificationActivity. It supplies its parent with the
 * expandable list adapter and the MessageService.NEW_DATA action string, and sends both the home
 * button and the back key to HomeActivity.
 */
package com.dalnetix.assistance.mexico;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.BaseExpandableListAdapter;

import com.dalnetix.assistance.mexico.core.push.ListNotificationActivity;
import com.dalnetix.assistance.mexico.provider.MessageService;
import com.dalnetix.assistance.mexico.user.MexicoNotificationExpandableListAdapter;

public class AlertsActivity extends ListNotificationActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.layout_home_assistance_notifications));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public BaseExpandableListAdapter createAdapter() {
		// The adapter gets the application context rather than this activity, plus the parent's
		// mHandler.
		return new MexicoNotificationExpandableListAdapter(getApplicationContext(), mHandler);
	}

	@Override
	public void goHome() {
		Intent intent = new Intent(mActivity, HomeActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing HomeActivity and drops everything
		// above it, so a second home screen is not stacked; finish() then closes this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
		finish();
	}

	@Override
	public String getIntentNotificationService() {
		return MessageService.NEW_DATA;
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back key-down (repeat count 0) is taken over; held-key repeats and every
		// other key go to the default handling.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			goHome();
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	public boolean isHoloLight() {
		return true;
	}
}
