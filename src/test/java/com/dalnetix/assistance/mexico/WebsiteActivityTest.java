/*
 * Checks WebsiteActivity under Robolectric: the web view loads the site URL, the menu items act on
 * it by position (0 back, 1 forward, 3 refresh, 4 open in the browser), and a toast warns when
 * there is no active network.
 */
package com.dalnetix.assistance.mexico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebsiteActivityTest {

	@Test
	public void showsTheSiteAndTheMenuActsOnIt() {
		WebsiteActivity activity = Robolectric.setupActivity(WebsiteActivity.class);
		// The web view is found as the first child of the content frame.
		WebView webview = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView web = shadowOf(webview);
		String url = activity.getString(R.string.layout_web_url2);
		assertEquals(url, web.getLastLoadedUrl());
		// With a network present, no toast must show.
		assertNull(ShadowToast.getTextOfLatestToast());

		// Two history entries give back and forward somewhere to go: back lands on the site URL,
		// forward on the second entry.
		web.pushEntryToHistory(url);
		web.pushEntryToHistory("https://example.com/a");
		shadowOf(activity).clickMenuItem(0); // back
		assertEquals(url, webview.getUrl());
		shadowOf(activity).clickMenuItem(1); // forward
		assertEquals("https://example.com/a", webview.getUrl());

		// After loading another page, refresh must load the site URL again, not the page last
		// loaded.
		webview.loadUrl("https://example.com/b");
		shadowOf(activity).clickMenuItem(3); // refresh
		assertEquals(url, web.getLastLoadedUrl());

		shadowOf(activity).clickMenuItem(4); // open in the browser
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(url, open.getDataString());
	}

	@Test
	public void warnsWhenThereIsNoInternet() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the screen is made to see no connection before it is set
		// up.
		shadowOf(cm).setActiveNetworkInfo(null);

		WebsiteActivity activity = Robolectric.setupActivity(WebsiteActivity.class);

		assertEquals(activity.getString(R.string.layout_assistance_popup_internet_required),
				ShadowToast.getTextOfLatestToast());
	}
}
