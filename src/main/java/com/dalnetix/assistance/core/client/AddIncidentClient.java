package com.dalnetix.assistance.core.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;

import com.dalnetix.assistance.core.sentinel.AppInfo;
import com.dalnetix.assistance.core.sentinel.KyrosInfo;
import com.dalnetix.assistance.core.sentinel.UserInfo;
import com.dalnetix.assistance.core.utils.AndroidUtils;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Add incident client.
 */
public class AddIncidentClient {
	/**
	 * http post content type.
	 */
	static final String HTTP_POST_CONTENT_TYPE = "text/xml;charset=\"utf-8\"";

	/**
	 * Http Connection timeout;
	 */
	private static final int DEFAULT_TIMEOUT = 60000;
	
	
	/**
	 * One client is shared by every post, so its connection pool and dispatcher threads are
	 * reused. Connect, read and write may each take up to 60000 ms (60 s).
	 */
	static OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
			.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
			.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
			.build();
	/**
	 * Post a HTTP request.
	 * 
	 * @param c
	 *            The add incident client configuration.
	 * @param appInfo
	 *            The application information.
	 * @param userInfo
	 *            The user information.
	 * @param kyrosInfo
	 *            The assistance information.
	 * @param responseHandler
	 *            The async http response handler.
	 */
	public static void post(AXAConfig c, AppInfo appInfo, UserInfo userInfo,
			KyrosInfo kyrosInfo, final AsyncHttpResponseHandler responseHandler) {
		post(c.getContext(), c.getAppEnviroment(), appInfo, userInfo, kyrosInfo,
				c.getSentinelCredentials(), responseHandler);
	}

	/**
	 * Post a HTTP request.
	 * 
	 * @param ctx
	 *            The new activity context.
	 * @param environment
	 *            The runtime environment.
	 * @param appInfo
	 *            The application information.
	 * @param userInfo
	 *            The user information.
	 * @param kyrosInfo
	 *            The assistance information.
	 * @param credentials
	 *            The username and password credentials.
	 * @param responseHandler
	 *            The async http response handler.
	 */
	public static void post(Context ctx,
			AXAEnvironment.ENVIRONMENT environment, AppInfo appInfo,
			UserInfo userInfo, KyrosInfo kyrosInfo,
			UsernamePasswordCredentials credentials,
			final AsyncHttpResponseHandler responseHandler) {
		
		// Handlers on the main looper run posted runnables in the order they were posted. So
		// onStart runs on the UI thread before any result callback this call posts later.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	responseHandler.onStart();
            }
		});
		
		String url = AXAEnvironment.getSentinelEnvironment(environment);
		String envelop = generateEnvelop(appInfo, userInfo, kyrosInfo);

		DebugLog.log(envelop);
		
		/*
		 * Post request using okhttp
		 */
		MediaType MEDIA_TYPE_XML = MediaType.parse(HTTP_POST_CONTENT_TYPE);
		// The envelope text is encoded using the charset in the content type.
		RequestBody body = RequestBody.create(MEDIA_TYPE_XML, envelop);
		
		Request request = new Request.Builder()
	        .url(url)
	        .post(body)
	        .addHeader("authorization", Credentials.basic(credentials.getUserName(), credentials.getPassword()))
	        .addHeader("content-type", HTTP_POST_CONTENT_TYPE)
        .build();
		
		// enqueue runs the call on OkHttp's own threads, so every handler callback below is posted
		// back to the main thread.
		client.newCall(request).enqueue(new Callback() {
			  // A transport error reaches the handler through onFailure, then onFinish, as a
			  // received response does further down.
			  @Override public void onFailure(Call call, final IOException e) {
				  runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			            	responseHandler.onFailure(e, e.getMessage());
			            	responseHandler.onFinish();
			            }
					});
			  }

			  @Override public void onResponse(Call call, Response response) throws IOException {
				  // A received response with a non-2xx status is still reported through onFailure,
				  // with the status in the message.
				  if (!response.isSuccessful()) {
					  response.close();
					  final IOException e = new IOException("Unexpected code " + response);
					  runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				            	responseHandler.onFailure(e, e.getMessage());
				            }
						});
				  } else {

					  final int responseCode = response.code();
					  // The body is read here on the network thread. string() consumes and closes
					  // it, so it can be read only once and must not be read from the UI runnable.
					  final String responseBody = response.body().string();
					  
					  runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				            	responseHandler.onSuccess(responseCode, responseBody);
				            }
						});
				  }
				  
				  // This is posted after onSuccess or onFailure, so the main queue delivers it
				  // last.
				  runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			            	responseHandler.onFinish();
			            }
					});
			  }
		});

	}

	/**
	 * Generate the envelop between soap and assistance.
	 * 
	 * @param appInfo
	 *            The application information.
	 * @param userInfo
	 *            The user information.
	 * @param kyrosInfo
	 *            The assistance information.
	 * @return String the envelop between soap and assistance.
	 */
	private static String generateEnvelop(AppInfo appInfo, UserInfo userInfo,
			KyrosInfo kyrosInfo) {
		// The values go between the tags exactly as their getters return them. The element order
		// here is the order in which they are sent.
		StringBuilder envelop = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		envelop.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		envelop.append("<soap:Body>");
		envelop.append("<addIncident_v1 xmlns=\"http://tracking.ws.axa.dat.com\">");
		envelop.append("<kyrosId>")
				.append(appInfo.get_kyrosId())
				.append("</kyrosId>");
		envelop.append("<kyrosDeviceId>")
				.append(userInfo.get_kyrosDeviceId())
				.append("</kyrosDeviceId>");
		envelop.append("<applicationName>")
				.append(appInfo.get_applicationName())
				.append("</applicationName>");
		envelop.append("<versionNumber>")
				.append(appInfo.get_versionName())
				.append("</versionNumber>");
		envelop.append("<versionId>").append(appInfo.get_versionId())
				.append("</versionId>");
		envelop.append("<countryName>").append(appInfo.get_countryName())
				.append("</countryName>");
		envelop.append("<creation>" + AndroidUtils.getCreationDate())
				.append("</creation>");

		envelop.append("<latitude>" + userInfo.getLatitude())
				.append("</latitude>");
		envelop.append("<longitude>" + userInfo.getLongitude())
				.append("</longitude>");

		envelop.append("<deviceUniqueIdentifier>")
				.append(appInfo.get_deviceUniqueIdentifier())
				.append("</deviceUniqueIdentifier>");
		envelop.append("<incidentType>")
				.append(kyrosInfo.get_incidenceType())
				.append("</incidentType>");
		envelop.append("<xmlDisplay>")
				.append(kyrosInfo.get_xmlDisplay()).append("</xmlDisplay>");
		envelop.append("<xmlCase>")
				.append(kyrosInfo.get_xmlCase()).append("</xmlCase>");
		envelop.append("</addIncident_v1>");
		envelop.append("</soap:Body>");
		envelop.append("</soap:Envelope>");
		return envelop.toString();
	}
	
	/**
	 * Each call makes a new Handler, but all of them feed the same main-looper queue, so runnables
	 * still run in posting order.
	 */
	static void runOnUiThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
