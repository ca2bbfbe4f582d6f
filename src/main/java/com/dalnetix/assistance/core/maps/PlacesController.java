package com.dalnetix.assistance.core.maps;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dalnetix.assistance.core.maps.axa.AxaPlace;
import com.dalnetix.assistance.core.maps.axa.AxaPoisForLocation;
import com.dalnetix.assistance.core.maps.axa.AxaResponse;
import com.dalnetix.assistance.core.maps.util.GooglePlacesLanguage;
import com.dalnetix.assistance.mexico.maps.util.GooglePlacesTypes;
import com.dalnetix.assistance.core.util.Utils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

//! Class to control getting
// places based on user input.
/*!
 * The constructor needs an Activity and a Listener.
 */
public class PlacesController {
	// Activity this controller belongs to.
	private final Activity mActivity;

	// notified when a request has been fulfilled
	private final Listener mListener;
	/**
	 * Replaced by every new request. A task's result is delivered only if it still matches this
	 * request.
	 */
	private RequestInfo mCurrentRequest;
	private AxaResponse mCurrentResponse;

	private static String TAG = "PlacesController";

	public static String PLACES_LIST_BASE_URI = "https://maps.googleapis.com/maps/api/place/search/xml?sensor=true";
	/**
	 * Appended last to a built URL; it includes its own "&key=" prefix.
	 */
	public static String PLACES_API_KEY = "&key=YOUR_PLACES_API_KEY";
	public static String CONSTRUCTED_LOCATION_PROVIDER = "CONSTRUCTED_LOCATION_PROVIDER";

	/*!
	 * The constructor stores the activity and the listener.
	 * 
	 * @param activity the owning activity
	 * @param listener receives the response of each fulfilled request
	 */
	PlacesController(Activity activity, Listener listener) {
		mActivity = activity;
		mListener = listener;
	}

	/*!
	 * Restores the state that onRetainNonConfigurationInstance()
	 * returned, e.g. after a rotation.
	 * 
	 * @param object. This is an array of 2 objects: the first is a RequestInfo
	 *        and the second is an AxaResponse. Ignored when null.
	 */
	void setNonConfigurationInstance(Object object) {
		// The indices must match the order onRetainNonConfigurationInstance builds the array in:
		// request first, then response.
		Object[] retained = null;
		if (null != object) {
			retained = (Object[]) object;
			mCurrentRequest = (RequestInfo) retained[0];
			mCurrentResponse = (AxaResponse) retained[1];
		}
	}

	/*!
	 * onRetainNonConfigurationInstance() will return an object which can be
	 * given back to setNonConfigurationInstance().
	 * 
	 * @return Object. the first entry is the current RequestInfo and the second
	 *         entry is the current AxaResponse.
	 */
	Object onRetainNonConfigurationInstance() {
		return new Object[] { mCurrentRequest, mCurrentResponse };
	}

	/*!
	 * setCurrentRequest() executes this pattern every time there is a new
	 * request. It doesn't allow more than one MyTask to be run in parallel: if
	 * there's already a task running when a new request comes in, the new
	 * request is picked up once that task has finished.
	 * 
	 * @param info is the RequestInfo.
	 */
	void setCurrentRequest(RequestInfo info) {
		if (Utils.DEBUG) {
			// E6 coordinates are microdegrees, e.g. 48856613 / 1E6 = 48.856613.
			Log.d(TAG, "setCurrentRequest -> info = [Latitude: " + (info.getCenter().getLatitudeE6() / 1E6) + "][Longitude: " + (info.getCenter().getLongitudeE6() / 1E6) + "]");
		}
		assert (null != info);
		if (Utils.DEBUG) {
			Log.d(TAG, "setCurrentRequest -> mCurrentRequest = info");
		}
		// While a task runs, only the pending request is replaced. The running task's
		// onPostExecute sees the mismatch and starts another task for it.
		mCurrentRequest = info;
		if (!isRunning(mTask)) {
			startTask();
		}
	}

	private MyTask mTask;
	private final Handler mMyHandler = new Handler();

	/**
	 * Runs startTask on the handler's thread. onPostExecute posts it when the finished result is
	 * out of date.
	 */
	private final Runnable mStartNewTask = new Runnable() {
		@Override
		public void run() {
			startTask();
		}
	};

	/*!
	 * Generate a new MyTask for mCurrentRequest.
	 */
	private void startTask() {
		// Does nothing when no request is pending, e.g. after cancel().
		if (null != mCurrentRequest) {
			mTask = new MyTask();
			mTask.execute(mCurrentRequest);
		}
	}

	/*!
	 * Allow other classes so they can know information on the current request.
	 * 
	 * @return the current RequestInfo
	 */
	RequestInfo getCurrentRequest() {
		return mCurrentRequest;
	}

	/*!
	 * cancel() this should be used to cancel the current request.
	 */
	void cancel() {
		// Clearing the request too leaves nothing for startTask to pick up until setCurrentRequest
		// is called again. With no task this is a no-op.
		if (null != mTask) {
			mTask.cancel(true /* interrupt? */);
			mTask = null;
			mCurrentRequest = null;
		}
	}

	public AxaResponse getResponse() {
		return mCurrentResponse;
	}

	/**
	 * Decides whether a result made for info may be shown for the current request. A null info
	 * always matches. Otherwise the keyword, name, radius, type and center must be equal and, for
	 * two untyped requests once a response exists, the zoom levels too.
	 */
	boolean canFulfillRequest(RequestInfo info) {
		boolean ret = false;
		// nothing can be fulfilled without a current request
		if (null != mCurrentRequest) {

			if (null == info) {
				ret = true;

			} else if (!mCurrentRequest.isSameSearch(info)) {
				ret = false;
			} else if ((null == mCurrentRequest.getType()) && (null == info.getType())) {
				if (mCurrentRequest.getCenter().equals(info.getCenter())) {
					if (null != mCurrentResponse) {
						int oldZoom = mCurrentRequest.getZoomLevel();
						int newZoom = info.getZoomLevel();
						// Same as newZoom == oldZoom.
						if (!((newZoom > oldZoom) || (newZoom < oldZoom))) {
							// response is at the same zoom level
							ret = true;
						}
					} else {
						ret = true;
					}
				}
			} else {
				ret = mCurrentRequest.isSameType(info) && mCurrentRequest.getCenter().equals(info.getCenter());
			}
		}
		return ret;
	}

	/*!
	 * This is just a way to encapsulate the information needed to determine if
	 * the request changed. This allows a request to be retained (such
	 * as if the phone is rotated) and later continue without starting a new
	 * request unnecessarily.
	 */
	private static final class RequestInfo {

		RequestInfo(Location location, GeoPoint center, int radius, int zoomLevel, String keyword, GooglePlacesLanguage.Language language, String name, GooglePlacesTypes.PlaceTypes type) {
			mCurrentLocation = location;
			mCenter = center;
			mRadius = radius;
			mZoomLevel = zoomLevel;
			mKeyword = keyword;
			mLanguage = language;
			mName = name;
			mType = type;
		}

		Location getCurrentLocation() {
			return mCurrentLocation;
		}

		GeoPoint getCenter() {
			return mCenter;
		}

		int getRadius() {
			return mRadius;
		}

		int getZoomLevel() {
			return mZoomLevel;
		}

		String getKeyword() {
			return mKeyword;
		}

		GooglePlacesLanguage.Language getLanguage() {
			return mLanguage;
		}

		String getName() {
			return mName;
		}

		GooglePlacesTypes.PlaceTypes getType() {
			return mType;
		}

		boolean isSameType(RequestInfo compare) {
			// Two null types count as the same type.
			return (((null == mType) && (null == compare.mType)) || ((null != mType) && (mType.equals(compare.mType))));
		}

		boolean isSameSearch(RequestInfo compare) {
			return (mRadius == compare.mRadius) && TextUtils.equals(mKeyword, compare.mKeyword) && TextUtils.equals(mName, compare.mName);
		}

		@Override
		public String toString() {
			return "Request: Location=(" + mCurrentLocation + ") Center=(" + mCenter + ") Zoom=" + mZoomLevel + " Type=" + GooglePlacesTypes.getPlaceType(mType);
		}

		private final Location mCurrentLocation;
		private final GeoPoint mCenter;
		private final int mRadius;
		private final int mZoomLevel;
		private final String mKeyword;
		private final GooglePlacesLanguage.Language mLanguage;
		private final String mName;
		private final GooglePlacesTypes.PlaceTypes mType;
	}

	/*!
	 * Keep the Response information together for when the UI thread takes
	 * over.
	 */
	private static final class ResponseInfo {
		ResponseInfo(RequestInfo req, AxaResponse resp) {
			mRequest = req;
			mResponse = resp;
		}

		RequestInfo getRequest() {
			return mRequest;
		}

		AxaResponse getResponse() {
			return mResponse;
		}

		private final RequestInfo mRequest;
		private final AxaResponse mResponse;
	}

	/*!
	 * MyTask is used to run a task to get all the places asynchronously.
	 */
	private class MyTask extends AsyncTask<RequestInfo, Void, ResponseInfo> {

		public MyTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ResponseInfo doInBackground(RequestInfo... params) {
			// Only the first request passed to execute() is handled.
			RequestInfo request = params[0];

			AxaResponse response = refreshPlaces(request);
			return new ResponseInfo(request, response);
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			// mTask stays set on the stale path, but a finished task counts as not running, so
			// setCurrentRequest can still start a new one.
			if (canFulfillRequest(result.getRequest())) {
				mCurrentResponse = result.getResponse();
				mListener.onRequestFulfilled(result.getResponse());
				mTask = null;
			} else {
				mMyHandler.post(mStartNewTask);
			}
		}
	}

	public interface Listener {
		void onRequestFulfilled(AxaResponse mCurrentResponse);
	}

	/*!
	 * Refresh-places is run by the MyTask to get all of the Places for
	 * the request.
	 * 
	 * @param info contains the Request.
	 * @return a AxaResponse which is a list of places.
	 */
	protected AxaResponse refreshPlaces(RequestInfo info) {
		// Runs on the background thread. Network and XML errors are only logged, so a returned
		// response is never null but may hold an empty or partial list.
		URL placesUrl;
	 
		Long currentTime;
		String currentVicinity = "";
		String currentId = "";
		String mViewPort = "";
		currentTime = System.currentTimeMillis();
		List<AxaPlace> mPlace_list = new ArrayList<AxaPlace>();
		float totalDistance = 0;
		String currentPlaceName = "";
		String currentPlaceTypes = "";
		String currentPlaceLatitude = "";
		String currentPlaceLongitude = "";
		String currentPlaceIcon = "";
		String currentPlaceReference = "";

		Location location = null;
		location = new Location(CONSTRUCTED_LOCATION_PROVIDER);
		// The map center, not the user's location, is the search origin; the user's location is
		// used only for distances.
		location.setLatitude(info.getCenter().getLatitudeE6() / 1E6);
		location.setLongitude(info.getCenter().getLongitudeE6() / 1E6);

		int radius = info.getRadius();

		try {// 0. Extracting the current location coordinates.
			String currentLatitude;
			String currentLongitude;
			currentLatitude = Double.toString(location.getLatitude());
			currentLongitude = Double.toString(location.getLongitude());
			String placesLocation = currentLatitude + "," + currentLongitude;

			// 1. Extracting details about the current places near the current
			// location
			StringBuilder builder = new StringBuilder();

			builder.append(PLACES_LIST_BASE_URI);
			builder.append("&location=" + placesLocation);
			builder.append("&radius=" + radius);
			String ret = "";
			if (info.getKeyword() != null) {
				ret = info.getKeyword();
				// An empty keyword or name adds no parameter.
				if (!ret.equals("")) {
				
					try {
						// Keyword and name are URL-encoded, e.g. "car wash" becomes "car+wash";
						// language and type codes are appended as they are.
						ret = URLEncoder.encode(ret, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					builder.append("&keyword=" + ret);
				}
			}
			if (info.getLanguage() != null) {
				builder.append("&language=" + GooglePlacesLanguage.getLanguageCode(info.getLanguage()));
			}
			if (info.getName() != null) {
				ret = info.getName();
				if (!ret.equals("")) {
					try {
						ret = URLEncoder.encode(ret, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					builder.append("&name=" + ret);
				}
			}
			if (info.getType() != null) {
				builder.append("&types=" + GooglePlacesTypes.getPlaceType(info.getType()));
			}

			// logged before the key is appended so the key never reaches the log
			if (Utils.DEBUG) {
				Log.d(TAG, "PlacesFeed---------( " + builder.toString() + " )");
			}
			builder.append(PLACES_API_KEY);

			URLConnection placesUrlConnection;

			placesUrl = new URL(builder.toString());
			placesUrlConnection = placesUrl.openConnection();
			HttpsURLConnection placesUrlHttpsCon = (HttpsURLConnection) placesUrlConnection;
			int responseCode = placesUrlHttpsCon.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream placesXmlIS = placesUrlHttpsCon.getInputStream();
				try {// 2. Start parsing data
					XmlPullParserFactory placesFactory = XmlPullParserFactory.newInstance();
					placesFactory.setNamespaceAware(true);
					XmlPullParser xpp;
					xpp = placesFactory.newPullParser();
					xpp.setInput(placesXmlIS, null);
					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("result")) {
							// Fields are cleared per result so one place never inherits another's
							// values.
							eventType = xpp.next();
							// reset value
							currentPlaceLatitude = "";
							currentPlaceLongitude = "";
							currentPlaceTypes = "";
							currentPlaceName = "";
							currentPlaceIcon = "";
							currentPlaceReference = "";
							currentId = "";
							currentVicinity = "";

							while (!(eventType == XmlPullParser.END_TAG && xpp.getName().equals("result"))) {
								if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("name")) {
									currentPlaceName = xpp.nextText();
								} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("vicinity")) {
									currentVicinity = xpp.nextText();
								} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("type")) {
									// Type tags are joined with single spaces, e.g. "cafe food".
									if (currentPlaceTypes == "") {
										currentPlaceTypes = xpp.nextText();
									} else {
										currentPlaceTypes = currentPlaceTypes + " " + xpp.nextText();
									}
								} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("lat")) {
									currentPlaceLatitude = xpp.nextText();
								} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("lng")) {
									currentPlaceLongitude = xpp.nextText();
								} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("icon")) {
									currentPlaceIcon = xpp.nextText();
								} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("reference")) {
									currentPlaceReference = xpp.nextText();
								} else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("id")) {
									currentId = xpp.nextText();
								}
								eventType = xpp.next();
							}
							Location currentPlaceLocation = new Location(CONSTRUCTED_LOCATION_PROVIDER);
							currentPlaceLocation.setLatitude(Double.valueOf(currentPlaceLatitude));
							currentPlaceLocation.setLongitude(Double.valueOf(currentPlaceLongitude));

							// Calculate distance

							if ((null != info.getCurrentLocation()) && (null != currentPlaceLocation)) {
								totalDistance = info.getCurrentLocation().distanceTo(currentPlaceLocation);
							}

							mPlace_list.add(new AxaPlace(currentId, currentPlaceName, currentVicinity, Double.valueOf(currentPlaceLatitude), Double.valueOf(currentPlaceLongitude),
									currentPlaceTypes, mViewPort, currentPlaceIcon, currentPlaceReference, Float.valueOf(totalDistance), currentTime));

						}
						eventType = xpp.next();
					}
				} catch (XmlPullParserException e) {
					Log.e(TAG, e.getMessage());
				} finally {
					placesUrlHttpsCon.disconnect();
				}
			} else {
				Log.e(TAG, responseCode + ": " + placesUrlHttpsCon.getResponseMessage());
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		// Places are listed in the order of the answer.
		return new AxaPoisForLocation(mPlace_list);
	}

	public static boolean isRunning(AsyncTask<?, ?, ?> task) {
		// A PENDING task counts as running too; only a null or FINISHED task does not.
		return ((null != task) && (task.getStatus() != AsyncTask.Status.FINISHED));
	}

	/*!
	 * Statically generate a request from the center and zoom level of the view.
	 * 
	 * @param view supplies the center and the zoom level
	 * @param location is the current location of the user
	 * @return a RequestInfo
	 */
	static RequestInfo requestFromView(MapView view, Location location, int radius, String keyword, GooglePlacesLanguage.Language language, String name, GooglePlacesTypes.PlaceTypes type) {

		// Center and zoom level are read from the view at call time; the other arguments are
		// passed through unchanged.
		return new RequestInfo(location, view.getMapCenter(), radius, view.getZoomLevel(), keyword, language, name, type);
	}

}
