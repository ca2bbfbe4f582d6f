/*
 * Handles Google Cloud Messaging callbacks. A push with extras posts a notification that opens
 * AlertsActivity, using the "textnotification" extra as its text. Every push then starts
 * MessageService. If an activity is currently resumed and the user is saved, AlertsActivity is
 * also brought forward at once. The other callbacks only log.
 */
package com.dalnetix.assistance.mexico;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.push.LauncherUtils;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.dalnetix.assistance.mexico.provider.MessageService;
import com.dalnetix.assistance.mexico.user.UserAdapter;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		// The sender id is read from PropertiesHolder, so a configuration must already be set when
		// the service is constructed.
		super(PropertiesHolder.getInstance().getConfiguration().getAppPushProjectId());
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		DebugLog.log("Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		DebugLog.log("Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		DebugLog.log("Received recoverable error: " + errorId);
		// Leaves the retry decision to the GCM base class.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onMessage(Context context, Intent message) {

		DebugLog.log("Received message");

		Bundle extras = message.getExtras(); 

		if(extras != null)
		{
			// The "message" extra is only logged; it is not shown to the user.
			String alertMessage = extras.getString("message");

			String notificationText = extras.getString("textnotification");

			DebugLog.log("onMessage: "+alertMessage);

			Intent i = LauncherUtils.getAppIntent(context, AlertsActivity.class);

			LauncherUtils.generateNotification(context, getString(R.string.layout_home_notification_from), notificationText, i);  


			DebugLog.log("Parametros por push: "+alertMessage);

		}
		else{
			DebugLog.log("Mensage push viene vacio.");
		}

		// This runs whether or not the push carried extras.
		startService(new Intent(context, MessageService.class));

		// Only while some BaseActivity is in the foreground, so the app jumps to alerts without
		// the user tapping the notification.
		if (BaseActivity.resumed) {

			UserAdapter mUserAdapter = new UserAdapter(getApplicationContext());
			if(mUserAdapter.isSaved()) {
				Intent in = new Intent(getApplicationContext(), AlertsActivity.class);
				// started from a service, so a new task is required
				in.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_SINGLE_TOP   );

				startActivity(in);
			}

		}

	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		DebugLog.log("Device registered: regId = " + registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		DebugLog.log("Device unregistered");
	}
}
