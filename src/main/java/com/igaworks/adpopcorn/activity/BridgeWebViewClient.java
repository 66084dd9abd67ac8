/*
 * Drives the bridge activity's progress dialog and page bookkeeping from WebView load events.
 * onPageStarted rewrites some URLs and, for real page loads, creates the dialog through the
 * activity if needed and shows it with the sending text. onPageFinished dismisses and clears the
 * dialog, sets progressSuppressed and syncs cookies. All of this state lives on the activity, so
 * these callbacks share it with the activity's other code.
 */
package com.igaworks.adpopcorn.activity;

import android.graphics.Bitmap;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BridgeWebViewClient extends WebViewClient {

	final ApAbstractBridgeActivity activity;
	BridgeWebViewClient(ApAbstractBridgeActivity activity){this.activity = activity;}
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		activity.logger.log("[ADPOPCORN]","onLoadResource int WebViewClient : url "+ url, 3);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.logger.log("[ADPOPCORN]","[BRIDGE] onPageFinished Url : "
				+ url, 3);
		
		super.onPageFinished(view, url);
		activity.logger.log("[ADPOPCORN]","webView finished ", 3);
		try {
			// The reference is nulled after dismissing, so the next page start builds a fresh
			// dialog through makeProgressDialog.
			if(activity.progressDialog != null && activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();
				activity.logger.log("[ADPOPCORN]","webView finished. IsWebViewProgressDialogShowing? " + activity.progressDialog.isShowing(), 3);
				activity.progressDialog = null;
			}else{
				activity.logger.log("[ADPOPCORN]","webView finished!!  webViewProgressDialog = null or not showing", 3);
			}
		} catch (Exception e) {
			// Errors are logged at level 0 and not rethrown, so progressSuppressed and the cookie
			// sync below still run.
			activity.logger.logWithStackTrace("[ADPOPCORN]", e.getStackTrace(),"webView progress dialog dismiss error : " + e, 0);
			e.printStackTrace();
		}
		
		activity.progressSuppressed = true;

		// Flushes the WebView's cookies to storage after each finished page.
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * A URL with a fragment is reloaded without it, and processing still continues. The Event
	 * check skips URLs already flagged, so the reload reaches the else branch instead of looping.
	 * The flag is appended with '&', or with '?' when the URL has no query, e.g. "/view/Event/a?id=1"
	 * becomes "/view/Event/a?id=1&androidWebView=true".
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Reload the page without its fragment
		if (url.contains("#"))
			activity.webView.loadUrl(url.substring(0, url.indexOf("#")));

		// Event pages are reloaded with the androidWebView flag appended
		if (!url.contains("androidWebView=true")
				&& url.contains("/view/Event/"))
			view.loadUrl(url + (url.contains("?") ? "&" : "?") + "androidWebView=true");
		else {
			super.onPageStarted(view, url, favicon);

			// Empty or about:blank URLs skip the dialog and leave lastScheme unchanged, so a blank
			// load does not overwrite the last real URL.
			if (url != null && !url.equals("") && !url.contains("about:blank")) {

				// Static field, so the last started URL is shared across all bridge activity
				// instances.
				ApAbstractBridgeActivity.lastScheme = url;

				activity.logger.log("[ADPOPCORN]","webView started!!", 3);
				try {
					if (activity.progressDialog == null) {
						activity.makeProgressDialog();

					}

					// The dialog is shown only while the WebView is actually on screen; otherwise
					// only a log line is written.
					if (activity.progressDialog != null
							&& activity.webView.isShown()) {
						activity.progressDialog
								.setMessage(activity.texts.sendingText);
						activity.progressDialog.show();
						activity.logger.log("[ADPOPCORN]","webView started. IsWebViewProgressDialongShowing?  "
								+ activity.progressDialog.isShowing(), 3);

					}

					else
						activity.logger.log("[ADPOPCORN]","webView started!!  webViewProgressDialog is null", 3);
				} catch (Exception e) {
					activity.logger.logWithStackTrace("[ADPOPCORN]", e.getStackTrace(),"webView progress dialog showing error : " + e, 0);
					e.printStackTrace();
				}

			} else {
				activity.logger.log("[ADPOPCORN]","PageOnStarted - Webview.loadurl's parameter is set to null or empty string error : "
						+ url, 0);
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.logger.log("[ADPOPCORN]","WebPage Loading Error", 0);
	}
}
