/*
 * Builds an intent for a screen of the application and posts an auto-cancelling notification that
 * launches a given intent. The intent from getAppIntent is the kind generateNotification wraps in
 * a pending intent.
 */
package com.dalnetix.assistance.core.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Notifications that open a screen of the application.
 */
public class LauncherUtils {

	/** Intent that brings the given screen forward. */
	public static Intent getAppIntent(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// CLEAR_TOP with SINGLE_TOP reuses an instance of the screen already in the task, dropping
		// the activities above it, instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/** Shows a notification that opens the intent when touched. */
	public static void generateNotification(Context context, String title, String text, Intent intent) {
		// Request code 0 with FLAG_UPDATE_CURRENT means calls for the same screen reuse one
		// pending intent, and its extras are replaced by the latest intent's.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is always 0, so each new notification replaces the one shown before
		// instead of adding another.
		manager.notify(0, notification);
	}
}
