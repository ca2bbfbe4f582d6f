/*
 * Follows a push message from the broadcast to the stored alert. A GCM receive broadcast starts a
 * service, and running GCMIntentService while BaseActivity.resumed is true posts a notification,
 * starts MessageService and brings AlertsActivity forward. MessageService fetches this device's
 * pending messages from an AssistanceServer reached through AXAEnvironment.MESSAGES_URL. It stores
 * them through MessageAdapter with status "1" and broadcasts NEW_DATA. A message whose id is
 * already stored is left as it is.
 */
package com.dalnetix.assistance.mexico.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalnetix.assistance.core.client.AXAEnvironment;
import com.dalnetix.assistance.core.user.UserProfile;
import com.dalnetix.assistance.mexico.AlertsActivity;
import com.dalnetix.assistance.mexico.BaseActivity;
import com.dalnetix.assistance.mexico.GCMIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import standin.AssistanceServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pushNotifiesStartsTheServiceAndBringsAlertsForward() {
		// The push is handled with a saved user profile in place.
		UserProfile profile = new UserProfile(app);
		profile.setSaved(true);
		profile.commit();
		// Services started during setup are cleared, so the next started service read below is the
		// one the broadcast started.
		shadowOf(app).clearStartedServices();

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("message", "m");
		push.putExtra("textnotification", "Tiene una alerta");
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// resumed is static, so it is reset in the finally block, and tests that run later do not
		// see it left true. The final assertion expects AlertsActivity to be started while this
		// flag is set.
		BaseActivity.resumed = true;
		try {
			Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
		} finally {
			BaseActivity.resumed = false;
		}

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Asistencia", shadowOf(n).getContentTitle());
		assertEquals("Tiene una alerta", shadowOf(n).getContentText());
		assertEquals(AlertsActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(AlertsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serviceStoresTheDevicesPendingMessagesAsUnread() throws Exception {
		AssistanceServer server = start();
		// The message queued for another registration id must not be stored. The markup in the
		// text checks that it is kept as text through the fetch.
		server.messages.queue(GCMRegistrar.getRegistrationId(app), "Aviso", "Lluvia <fuerte> & granizo");
		server.messages.queue("otro", "Ajeno", "x");

		fetch();

		List<MessageView> stored = stored();
		assertEquals(1, stored.size());
		assertEquals("Aviso", stored.get(0).subject);
		assertEquals("Lluvia <fuerte> & granizo", stored.get(0).text);
		assertEquals("1", stored.get(0).status);
		// The creation time is stored as yyyy-MM-ddTHH:mm:ss, with no zone and no fraction.
		assertTrue(stored.get(0).creation.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(MessageService.NEW_DATA, shadowOf(app).getBroadcastIntents().get(0).getAction());
		server.stop();
	}

	@Test
	public void aMessageAlreadyStoredIsNotStoredTwice() throws Exception {
		AssistanceServer server = start();
		Message read = new Message();
		// queue returns the id the server gives the message, and storing a row with that id first
		// lets the fetch meet a duplicate.
		read._id = server.messages.queue(GCMRegistrar.getRegistrationId(app), "Aviso", "t");
		read.status = "2";
		read.creation = "2024-01-01T00:00:00";
		MessageAdapter adapter = new MessageAdapter(app);
		adapter.open();
		adapter.insert(read);
		adapter.close();

		fetch();

		List<MessageView> stored = stored();
		assertEquals(1, stored.size());
		// The stored status stays "2" rather than the "1" a new message gets, so the fetch neither
		// overwrites the row nor adds a second one.
		assertEquals("2", stored.get(0).status);
		server.stop();
	}

	private static AssistanceServer start() throws Exception {
		AssistanceServer server = new AssistanceServer();
		server.start(0);
		// MESSAGES_URL is static, so this assignment sends every message fetch to this server.
		AXAEnvironment.MESSAGES_URL = server.url("/messages");
		return server;
	}

	private void fetch() {
		Intent intent = new Intent(app, MessageService.class);
		// The service runs synchronously on the test thread, so the rows and the broadcast exist
		// when fetch returns.
		Robolectric.buildService(MessageService.class, intent).create().get().onHandleIntent(intent);
	}

	/**
	 * Reads every stored row through a cursor, closing the cursor before the adapter.
	 */
	private List<MessageView> stored() {
		MessageAdapter adapter = new MessageAdapter(app);
		adapter.open();
		List<MessageView> list = new ArrayList<MessageView>();
		Cursor c = adapter.getMessages();
		while (c.moveToNext()) {
			list.add(new MessageView(c));
		}
		c.close();
		adapter.close();
		return list;
	}
}
