/*
 * Fetches the details of one place over HTTPS and parses the XML answer into an AxaPlaceDetails.
 * The request URL joins the base URI, the caller's reference and PlacesController.PLACES_API_KEY.
 * A pull parser walks the document, and each result element resets a set of local fields, fills
 * them from its child tags and builds a new details object from them. The method returns null when
 * the response is not HTTP 200, when a malformed URL, I/O or parse error is logged, or when no
 * result element appears.
 */
package com.dalnetix.assistance.core.maps;

import android.location.Location;
import android.util.Log;

import com.dalnetix.assistance.core.maps.axa.AxaPlaceDetails;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * Loads the details of a single place, identified by its reference, from the
 * places details service and parses the XML answer into an AxaPlaceDetails.
 */
public class PlaceDetailsService {

	public static String PLACES_DETAIL_BASE_URI = "https://maps.googleapis.com/maps/api/place/details/xml?sensor=true&reference="; 
	public static String CONSTRUCTED_LOCATION_PROVIDER = "CONSTRUCTED_LOCATION_PROVIDER";
	private static String TAG = "PlaceDetailsService";
	

	// constructor
	public PlaceDetailsService() {
		super();
	}

	public AxaPlaceDetails getPlaceDetails(String reference) {
		URL placeDetailURL;
		Location currentPlaceLocation;
		String placeDetailLat = "";
		String placeDetailLon = "";
		AxaPlaceDetails mPlace = null;
		String currentVicinity = "";
		String url = "";
		float totalDistance = 0;
		String currentPlaceName = "";
		String icon = "";
		String viewport = "";
		String types="";
		String id = "";
		String phoneNumber = "";
		String currentAddress="";
		float rating = 0;
		try {

			// 1. Get placedetail feed
			String placeDetailFeed;
			// The reference is appended without URL encoding, and the key string brings its own
			// "&key=" prefix.
			placeDetailFeed = PLACES_DETAIL_BASE_URI + reference + PlacesController.PLACES_API_KEY;

			// Taken once, before the request, and stored in the details as their timestamp.
			Long AddDate = System.currentTimeMillis();
			try {
				placeDetailURL = new URL(placeDetailFeed);
				URLConnection placeUrlConnection;
				placeUrlConnection = placeDetailURL.openConnection();
				// The cast relies on the base URI being https, so that openConnection returns an
				// HttpsURLConnection.
				HttpsURLConnection placeConnection = (HttpsURLConnection) placeUrlConnection;
				// Reading the response code sends the request; everything below runs only once the
				// server has answered.
				int placeresponseCode = placeConnection.getResponseCode();
				if (placeresponseCode == HttpURLConnection.HTTP_OK) {
					InputStream placeXmlIS = placeConnection.getInputStream();
					try {// 2. Start parsing data
						XmlPullParserFactory placeDetailsFactory = XmlPullParserFactory.newInstance();
						placeDetailsFactory.setNamespaceAware(true);
						XmlPullParser xpp;
						xpp = placeDetailsFactory.newPullParser();
						// A null encoding lets the parser detect the encoding from the XML itself.
						xpp.setInput(placeXmlIS, null);
						int eventType = xpp.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("result")) {

								// Steps past the result start tag so the inner loop begins at the
								// element's first child.
								eventType = xpp.next();
								// reset value
								currentPlaceLocation = null;
								currentPlaceName = "";
								currentVicinity = "";
								types = "";
								id = "";
								placeDetailLat = "";
								placeDetailLon = "";
								viewport = "";
								icon = "";
								phoneNumber = "";
								currentAddress="";
								rating = 0;
								url = "";
								// Any start tag inside result is matched by name alone. Only the first
								// lat and lng, the location's, are kept: the viewport corners follow it.
								while (!(eventType == XmlPullParser.END_TAG && xpp.getName().equals("result"))) {
									if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("name")) {
										currentPlaceName = xpp.nextText();
									} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("vicinity")) {
										currentVicinity = xpp.nextText();
									} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("type")) {
										// types starts as the literal "" after the reset, so the
										// first type tag fills it and later ones are joined with
										// spaces, as in "cafe food".
										if (types == "") {
											types = xpp.nextText();
										} else {
											types = types + " " + xpp.nextText();
										}
									} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("lat") && placeDetailLat.equals("")) {
										placeDetailLat = xpp.nextText();
									} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("lng") && placeDetailLon.equals("")) {
										placeDetailLon = xpp.nextText();
									} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("icon")) {
										icon = xpp.nextText();
									} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("id")) {
										id = xpp.nextText();
									} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("formatted_phone_number")) {
										phoneNumber = xpp.nextText();
									}
									  else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("formatted_address")) {
										  currentAddress = xpp.nextText();
									}
									else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("url")) {
										url = xpp.nextText();
									} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("rating")) {
										// Non-numeric rating text throws a NumberFormatException
										// that none of the catches here handle, so it leaves the
										// method.
										rating = Float.parseFloat(xpp.nextText());
									}
									eventType = xpp.next();
								}

								// Missing or unparsable coordinates make Double.valueOf throw, and
								// the catch below only logs it. With lat "19.4" and an empty lng,
								// the latitude is set and the longitude keeps the Location default
								// of 0.0.
								currentPlaceLocation = new Location("XML");
								try {
									currentPlaceLocation.setLatitude(Double.valueOf(placeDetailLat));
									currentPlaceLocation.setLongitude(Double.valueOf(placeDetailLon));
								} catch (NumberFormatException nfe) {
									Log.d(TAG, nfe.getMessage());
								}

								// totalDistance and viewport are never assigned in this method, so
								// the details always carry 0 and an empty string. With several
								// result elements, the last one wins.
								mPlace = new AxaPlaceDetails(id, currentPlaceName, currentVicinity, Double.valueOf(currentPlaceLocation.getLatitude()),
										Double.valueOf(currentPlaceLocation.getLongitude()), types, viewport, icon, reference, Float.valueOf(totalDistance), phoneNumber, currentAddress,
										Float.valueOf(rating), url, AddDate, Boolean.valueOf(false));

							}
							// After the inner loop stops on the result end tag, this moves the
							// outer loop past it.
							eventType = xpp.next();
						}

					} catch (XmlPullParserException e) {
						Log.e(TAG, e.getMessage());
					} finally {
						// Runs whether parsing succeeds or fails, but only on the HTTP 200 path.
						placeConnection.disconnect();
					}
				} else {
					Log.e(TAG, placeresponseCode + ": " + placeConnection.getResponseMessage());
				}
			} catch (MalformedURLException e) {
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		} finally {

		}
		// Still null unless a result element was fully parsed.
		return mPlace;
	}

	
	
}
