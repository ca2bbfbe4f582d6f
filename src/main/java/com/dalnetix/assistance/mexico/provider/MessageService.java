/*
 * Runs on the IntentService worker thread. It requests the messages for the URL-encoded
 * registration id, streams the XML into Message objects with a pull parser, and inserts each one
 * when its message element closes. The database is closed and NEW_DATA is broadcast even when the
 * request or the parsing fails, so listeners reload either way.
 */
package com.dalnetix.assistance.mexico.provider;

import android.app.IntentService;
import android.content.Intent;
import android.util.Xml;

import com.dalnetix.assistance.core.client.AXAEnvironment;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.google.android.gcm.GCMRegistrar;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the assistance web service for the pending messages of this device, named by its push
 * registration id as ProfileActivity registers it (XML: a message element each, with id, subject,
 * text and creation), stores each new one as unread and broadcasts NEW_DATA.
 */
public class MessageService extends IntentService {

	private static final String TAG = "MessageService";

	public static final String NEW_DATA = "com.dalnetix.assistance.mexico.provider.NEW_DATA";

	public MessageService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		MessageAdapter adapter = new MessageAdapter(this);
		adapter.open();
		try {
			URL url = new URL(AXAEnvironment.MESSAGES_URL + "?device="
					+ URLEncoder.encode(GCMRegistrar.getRegistrationId(this), "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(connection.getInputStream(), "UTF-8");
			Message message = null;
			// tag names the element whose text is expected. It is cleared at every end tag, so
			// whitespace between elements never lands in a field.
			String tag = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if ("message".equals(tag)) {
						message = new Message();
						// Every fetched message starts as unread, and insert leaves ids that are
						// already stored as they are.
						message.status = "1";
					}
				} else if (event == XmlPullParser.TEXT && message != null) {
					if ("id".equals(tag)) {
						// A non-numeric id throws and stops the parsing; messages inserted before
						// it stay stored.
						message._id = Long.parseLong(parser.getText());
					} else if ("subject".equals(tag)) {
						message.subject = parser.getText();
					} else if ("text".equals(tag)) {
						message.text = parser.getText();
					} else if ("creation".equals(tag)) {
						message.creation = parser.getText();
					}
				} else if (event == XmlPullParser.END_TAG) {
					tag = null;
					if ("message".equals(parser.getName())) {
						adapter.insert(message);
						message = null;
					}
				}
			}
			connection.disconnect();
		} catch (Exception e) {
			DebugLog.log(TAG + ": " + e.getMessage());
		}
		adapter.close();
		sendBroadcast(new Intent(NEW_DATA));
	}
}
