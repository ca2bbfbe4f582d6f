/*
 * Shows one page in a full-screen WebView with JavaScript and zoom on and caching off, loading the
 * subclass's getURL at creation and keeping followed links inside the same view.
 * isActionBarSplitForQuickAccess picks one of two forms of navigation. When it is true, back and
 * forward buttons are inflated into the action bar's custom view. When it is false, back and
 * forward menu items are added, plus an overflow submenu that reloads getURL or opens it in an
 * external app. The window's indeterminate spinner follows page loads, and downloads are handed to
 * an external viewer as PDF.
 */
package com.dalnetix.assistance.core.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.util.Utils;

/**
 * Base browser Activity for Assistance Projects
 *
 */
public abstract class AXABrowserActivity extends AXAActivity {

	protected static final String TAG = "AXABrowserActivity";

    /**
     * All items share this group, and each button ID below also serves as the item's order, so
     * back comes before forward, which comes before the overflow.
     */
    private static final int GROUP_ID = 0;

    /** Buttons ID **/
    private static final int BUTTON_BACK_ID = 0;
    private static final int BUTTON_FORWARD_ID = 1;
    private static final int BUTTON_MORE_ID = 2;
    private static final int BUTTON_REFRESH_ID = 3;
    private static final int BUTTON_OPEN_ID = 4;
    
    protected WebView webview;

    
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This call comes before setContentView, which Android requires for window features; the
		// long cast selects the ActionBarSherlock overload.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);

		webview = new WebView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		webview.setLayoutParams(layoutParams);
		this.setContentView(webview);

		webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);		

		webview.setWebViewClient(new myWebClient());
		webview.setWebChromeClient(new myWebChromeClient());

		// Whatever its mimetype argument, each download is opened by an external ACTION_VIEW
		// activity with the URL typed as application/pdf.
		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (Utils.DEBUG) {
					Log.e("on", url);
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    intent.setDataAndType(Uri.parse(url), "application/pdf");
			    startActivity(intent);
			   
			}
		});

		// getURL and getTitleView run inside a subclass's super.onCreate call, so they must not
		// rely on fields the subclass sets after that call returns.
		webview.loadUrl(getURL());

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getTitleView());

		// In split mode the custom view carries the back and forward buttons. onCreateOptionsMenu
		// and onMenuItemSelected then leave the menu to the superclass, so the two sets of
		// controls never appear together.
		if (isActionBarSplitForQuickAccess()) {

			View customNav = LayoutInflater.from(this).inflate(
					R.layout.layout_browser_custom, null);

			ImageButton goBack = (ImageButton) customNav
					.findViewById(R.id.layout_browser_back);
			goBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (webview.canGoBack()) {
						webview.goBack();
					}
				}
			});

			ImageButton goNext = (ImageButton) customNav
					.findViewById(R.id.layout_browser_forward);
			goNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (webview.canGoForward()) {
						webview.goForward();
					}
				}
			});

	    	ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);

			getSupportActionBar().setCustomView(customNav, params);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
		}

	}

	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Return true if is a light theme
	 * 
	 * @return true if is a light theme
	 */
	public boolean isHoloLight() {
		// The default picks the light overflow icon; a subclass that returns false gets the dark
		// one instead.
		return true;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret = true;

        if (!isActionBarSplitForQuickAccess()) {
            menu.add(GROUP_ID, BUTTON_BACK_ID, BUTTON_BACK_ID,
                    getString(R.string.layout_website_button_text_back)).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            menu.add(GROUP_ID, BUTTON_FORWARD_ID, BUTTON_FORWARD_ID,
                    getString(R.string.layout_website_button_text_next)).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            // The empty title leaves the submenu shown only as the overflow icon chosen below, and
            // SHOW_AS_ACTION_ALWAYS keeps it on the bar.
            SubMenu optSubMenu = menu.addSubMenu(GROUP_ID, BUTTON_MORE_ID, BUTTON_MORE_ID, "");
            optSubMenu.add(GROUP_ID, BUTTON_REFRESH_ID, BUTTON_REFRESH_ID,
                    getString(R.string.layout_website_button_text_refresh));
            optSubMenu.add(GROUP_ID, BUTTON_OPEN_ID, BUTTON_OPEN_ID,
                    getString(R.string.layout_website_button_text_open));

            MenuItem subMenu1Item = optSubMenu.getItem();
            
            if( isHoloLight() ){
            	subMenu1Item.setIcon(R.drawable.ic_menu_moreoverflow_normal_holo_light);
            } else {
            	subMenu1Item.setIcon(R.drawable.ic_menu_moreoverflow_normal_holo_dark);
            }
            
            subMenu1Item
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        } else {
            ret = super.onCreateOptionsMenu(menu);
        }

        return ret;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        boolean ret = true;

        // IDs 0 to 4 are handled only outside split mode, where those items exist; any other ID,
        // such as the home item, goes to the superclass.
        if (!isActionBarSplitForQuickAccess()) {
            switch (item.getItemId()) {
                case BUTTON_BACK_ID:
                    if (webview.canGoBack()) {
                        webview.goBack();
                    }
                    break;

                case BUTTON_FORWARD_ID:
                    if (webview.canGoForward()) {
                        webview.goForward();
                    }
                    break;

                // Refresh and open both use getURL, the starting page, not whatever page the user
                // has navigated to since.
                case BUTTON_REFRESH_ID:
                    webview.loadUrl(getURL());
                    break;

                case BUTTON_OPEN_ID:

                    String websiteUrl = getURL();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(websiteUrl));
                    startActivity(intent);
                    break;

                default:
                    ret = super.onMenuItemSelected(featureId, item);
                    break;
            }
        } else {
            ret = super.onMenuItemSelected(featureId, item);
        }

        return ret;

    }

    /**
     * Get the URL
     * 
     * @return
     */
    public abstract String getURL();

    /**
     * Get the view title
     * 
     * @return
     */
    public abstract String getTitleView();
    
    /**
     * Indica si es una split actionbar o no
     * 
     * @return
     */
    public abstract boolean isActionBarSplitForQuickAccess();

    public class myWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Together with onPageFinished, this keeps the indeterminate spinner requested in
			// onCreate visible while a page loads.
			setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			setSupportProgressBarIndeterminateVisibility(false);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView instead of handing it to an external browser.
			view.loadUrl(url);
			return true;
		}
	}
		
	public class myWebChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			// Window progress runs from 0 to 10000, so the WebView's 0 to 100 percent is
			// multiplied by 100; for example, 50 percent becomes 5000.
			setSupportProgress(newProgress * 100);
		}
	}
}
