/*
 * Serialises a Device, with its user and drivers, into a SOAP envelope and posts it asynchronously
 * with Basic authentication built from the configuration's proxy mobile credentials. OkHttp runs
 * its callback on a background thread, so every handler call is passed back through
 * AddIncidentClient.runOnUiThread. The order is onStart, then either onSuccess or onFailure, then
 * onFinish. A status outside 2xx is reported through onFailure with an IOException, and the error
 * body is never handed to onSuccess.
 */
package com.dalnetix.assistance.core.client;

import ch.boye.httpclientandroidlib.auth.NTCredentials;

import com.dalnetix.assistance.core.commons.Device;
import com.dalnetix.assistance.core.commons.DeviceAttribute;
import com.dalnetix.assistance.core.commons.Person;
import com.dalnetix.assistance.core.commons.UserInformation;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Create device client: registers the device and its user on the proxy mobile web service
 * (SOAP CreateDevice). The answer holds the result code in CreateDeviceResult, 0 when the device
 * was registered.
 */
public class CreateDeviceClient {

	/**
	 * Post a HTTP request. The handler gets onStart, then onSuccess(status, body) or
	 * onFailure(error, message), then onFinish, all on the main thread.
	 * 
	 * @param c
	 *            The application configuration (proxy mobile credentials).
	 * @param device
	 *            The device to register.
	 * @param responseHandler
	 *            The async http response handler.
	 */
	public static void post(AXAConfig c, Device device,
			final AsyncHttpResponseHandler responseHandler) {
		// onStart is queued before the call is enqueued, so it comes ahead of any outcome
		// callback.
		AddIncidentClient.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				responseHandler.onStart();
			}
		});

		// The envelope is built synchronously on the caller's thread, before any network work
		// starts.
		String envelop = generateEnvelop(device);
		DebugLog.log(envelop);

		// Only the user name and password of the NTCredentials are used, encoded into a Basic
		// authorization header; the domain and workstation parts are not sent.
		NTCredentials credentials = c.getProxyMobileredentials();
		// The content type is set both on the body and as a header. SOAPAction names the
		// CreateDevice operation that this envelope carries.
		Request request = new Request.Builder()
				.url(AXAEnvironment.PROXY_MOBILE_URL)
				.post(RequestBody.create(MediaType.parse(AddIncidentClient.HTTP_POST_CONTENT_TYPE), envelop))
				.addHeader("authorization", Credentials.basic(credentials.getUserName(), credentials.getPassword()))
				.addHeader("content-type", AddIncidentClient.HTTP_POST_CONTENT_TYPE)
				.addHeader("SOAPAction", "\"http://tempuri.org/CreateDevice\"")
				.build();

		// The client and the main-thread posting are AddIncidentClient's, shared by both posts.
		AddIncidentClient.client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// isSuccessful means a status from 200 to 299. Anything else, for example 500 with
				// a SOAP fault, goes to onFailure with the response's toString as the message.
				if (!response.isSuccessful()) {
					fail(new IOException("Unexpected code " + response));
					return;
				}
				// Code and body are read here on the network thread because string() consumes the
				// body; the main-thread runnable only receives plain values.
				final int responseCode = response.code();
				final String responseBody = response.body().string();
				AddIncidentClient.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						responseHandler.onSuccess(responseCode, responseBody);
						responseHandler.onFinish();
					}
				});
			}

			// Shared by the transport-error path and the bad-status path, so both end with
			// onFailure and then onFinish.
			private void fail(final IOException e) {
				AddIncidentClient.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						responseHandler.onFailure(e, e.getMessage());
						responseHandler.onFinish();
					}
				});
			}
		});
	}

	/**
	 * Generate the CreateDevice envelop, with every field of the device and of its user.
	 */
	private static String generateEnvelop(Device device) {
		// Element order is fixed by the order of these calls. The attribute list and the Drivers
		// list are always written, so no drivers gives <Drivers></Drivers>. The attribute list,
		// user information, owner, fleet manager and drivers must be non-null, because they are
		// iterated or dereferenced without checks.
		StringBuilder envelop = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		envelop.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		envelop.append("<soap:Body>");
		envelop.append("<CreateDevice xmlns=\"http://tempuri.org/\"><device>");
		append(envelop, "Brand", device.getBrand());
		append(envelop, "CountryId", device.getCountryId());
		append(envelop, "DeviceUniqueIdentifier", device.getDeviceUniqueIdentifier());
		envelop.append("<DeviceAttributes>");
		// Writes one DeviceAttribute element per entry, in list order.
		for (DeviceAttribute attribute : device.getDeviceAttributes()) {
			envelop.append("<DeviceAttribute>");
			append(envelop, "DeviceUniqueIdentifier", attribute.getDeviceUniqueIdentifier());
			append(envelop, "Key", attribute.getKey());
			append(envelop, "Value", attribute.getValue());
			envelop.append("</DeviceAttribute>");
		}
		envelop.append("</DeviceAttributes>");
		append(envelop, "Model", device.getModel());
		append(envelop, "Os", device.getOs());
		append(envelop, "TokenDevice", device.getTokenDevice());
		UserInformation user = device.getUserInformation();
		envelop.append("<UserInformation>");
		append(envelop, "PhoneNumber", user.getPhoneNumber());
		append(envelop, "RegistrationNumber", user.getRegistrationNumber());
		appendPerson(envelop, "Owner", user.getOwner());
		appendPerson(envelop, "FleetManager", user.getFleetManager());
		envelop.append("<Drivers>");
		// Each driver goes inside its own Person wrapper under Drivers.
		for (Person driver : user.getDrivers()) {
			appendPerson(envelop, "Person", driver);
		}
		envelop.append("</Drivers>");
		envelop.append("</UserInformation>");
		append(envelop, "VersionId", device.getVersionId());
		envelop.append("</device></CreateDevice>");
		envelop.append("</soap:Body>");
		envelop.append("</soap:Envelope>");
		return envelop.toString();
	}

	/**
	 * Writes the three name parts inside the given wrapper tag, such as Owner. A null part still
	 * appears as an empty element through append.
	 */
	private static void appendPerson(StringBuilder envelop, String tag, Person person) {
		envelop.append("<").append(tag).append(">");
		append(envelop, "FirstName", person.getFirstName());
		append(envelop, "LastName", person.getLastName());
		append(envelop, "SurName", person.getSurName());
		envelop.append("</").append(tag).append(">");
	}

	/**
	 * A missing value goes as an empty element.
	 */
	private static void append(StringBuilder envelop, String tag, String value) {
		// For example, tag Model with value null gives <Model></Model>.
		envelop.append("<").append(tag).append(">").append(value == null ? "" : value)
				.append("</").append(tag).append(">");
	}
}
