/*
 * Builds a reverse-geocoding request from the coordinates and language, and reads the XML answer
 * with a pull parser. It returns the first result's formatted address and its address components
 * keyed by type; getInfoFromCoordenations takes only the address from that map.
 */
package com.dalnetix.assistance.mexico.intentService;

import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reverse geocoding: asks the geocoding service for the address of a point. Runs the request on
 * the calling thread, so it is called from the intent services.
 */
public class LocationSearch {

	/** Constant in URI for retrieving results in XML format. */
	public static String GEOCODING_BASE_URI = "https://maps.googleapis.com/maps/api/geocode/xml?sensor=true";

	private static final String TAG = "LocationSearch";

	/**
	 * The address text of the point, or "" when the service has none.
	 */
	public static String getInfoFromCoordenations(double lat, double lng, String lang) {
		String address = getAddres(lat, lng, lang).get("formatted_address");
		return address == null ? "" : address;
	}

	/**
	 * The first (most precise) result of the point: "formatted_address" and, for each type of its
	 * address components, the long name ("locality", "country", ...). Empty when the service has
	 * no result or fails.
	 */
	public static HashMap<String, String> getAddres(double lat, double lng, String lang) {
		HashMap<String, String> dir = new HashMap<String, String>();
		try {
			// The coordinates are appended in Double.toString form, and the language is appended
			// as given, without encoding.
			URL url = new URL(GEOCODING_BASE_URI + "&latlng=" + lat + "," + lng + "&language=" + lang);
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			// A status other than 200 gives an empty map after the code and message are logged.
			if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
				Log.e(TAG, connection.getResponseCode() + ": " + connection.getResponseMessage());
				return dir;
			}
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(connection.getInputStream(), null);
			// The long name of the address component being read, null outside one
			String longName = null;
			int eventType = xpp.getEventType();
			// The loop ends at the first closing result tag, so later, less precise results are
			// never read.
			while (eventType != XmlPullParser.END_DOCUMENT
					&& !(eventType == XmlPullParser.END_TAG && xpp.getName().equals("result"))) {
				if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("formatted_address")) {
					// nextText moves the parser to the element's end tag, so the next() at the
					// bottom of the loop steps past it.
					dir.put("formatted_address", xpp.nextText());
				} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("long_name")) {
					longName = xpp.nextText();
				} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("type") && longName != null) {
					// A type is recorded only after a long_name in the same component. For
					// example, a component with long_name Puebla and types locality and political
					// adds locality=Puebla and political=Puebla. A later component with the same
					// type replaces the value.
					dir.put(xpp.nextText(), longName);
				} else if (eventType == XmlPullParser.END_TAG && xpp.getName().equals("address_component")) {
					// Clearing the name here stops the result's own type tags, which sit outside
					// any component, from being paired with the last long name.
					longName = null;
				}
				eventType = xpp.next();
			}
		} catch (IOException e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		} catch (XmlPullParserException e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		return dir;
	}
}
