package com.igaworks.adpopcorn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.cores.APTexts;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.common.ParcelItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event page: a web view whose page calls back into the app through AndroidBridgeEventHandler
 * (registered as "apBridge"). Subclasses build the views around the web view through the hooks.
 * Every JSON answer the bridge reads has the form {"result": true|false, "message": "..."}.
 */
public abstract class ApAbstractBridgeActivity extends Activity {

	public static Activity offerWallActivity;
	public static boolean openBrowser;
	public static String jsonListUrl;
	public static String lastScheme;

	Context context;
	Intent intent;
	LinearLayout rootLayout;
	WebView webView;
	Handler handler;
	Logger logger = new Logger();
	APTexts texts = new APTexts();
	ProgressDialog progressDialog;
	Dialog popupDialog;
	String rewardItemName, rewardItemKey, rewardItemQuantity;
	int statusBarHeight;
	String title, subtitle;
	boolean listButtonEnabled;
	boolean finishing;
	boolean progressSuppressed;
	boolean bridgeResumed;

	protected abstract void setupViews();
	protected abstract ViewGroup.LayoutParams createRootParams();
	protected abstract void onBeforeAddWebView();
	protected abstract ViewGroup.LayoutParams createWebViewParams();
	protected abstract void onAfterAddWebView();
	protected abstract void onViewsReady();
	protected abstract boolean isPointAppInstalled();
	protected abstract void onOfferWallClose();
	protected abstract void openListPage();

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// A screen rebuilt from a saved state skips the join alert.
		bridgeResumed = savedInstanceState != null;
		jsonListUrl = intent.getStringExtra("adpopcorn_json_list_url");
		listButtonEnabled = jsonListUrl != null;
		ParcelItem campaign = intent.getParcelableExtra("campaign");
		if (campaign != null) {
			title = campaign.title;
			subtitle = campaign.subtitle;
		}
		handler = new BridgeMessageHandler(this);

		setupViews();
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(createRootParams());
		onBeforeAddWebView();

		// BridgeWebViewClient syncs the page's cookies through it.
		CookieSyncManager.createInstance(context);
		webView = new WebView(context);
		webView.setLayoutParams(createWebViewParams());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BridgeWebViewClient(this));
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
		webView.setOnTouchListener(new FocusTouchListener(this));
		webView.addJavascriptInterface(new AndroidBridgeEventHandler(), "apBridge");
		rootLayout.addView(webView);

		onAfterAddWebView();
		onViewsReady();
		webView.loadUrl(intent.getStringExtra("adpopcorn_event_url"));
	}

	void makeProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(texts.loadingMessage);
		progressDialog.setCancelable(true);
	}

	/**
	 * List mode asks before the page is shown: joining shows it, cancelling finishes the screen.
	 */
	void makeAlertCanYouJoin(String title, String subtitle) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(subtitle)
				.setCancelable(false)
				.setPositiveButton(texts.joinText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setContentView(rootLayout);
					}
				})
				.setNegativeButton(texts.cancelText, new FinishDialogClickListener(this))
				.show();
	}

	/**
	 * Shown when an answer of the server can't be read; its button closes the screen.
	 */
	void makeAlertDialog() {
		new AlertDialog.Builder(context)
				.setTitle(texts.alertTitle)
				.setMessage(texts.requestFailedText)
				.setCancelable(false)
				.setPositiveButton(texts.confirmText, new RetryDialogClickListener(this))
				.show();
	}

	void finishWithAnimation() {
		if (!finishing)
			handler.post(new SlideAnimationRunnable(this));
	}

	/** Answers the page's JSON request (what 1). */
	void getJsonParserResult(String json) {
		answerPage("json_callback", json);
	}

	/** Shows the server's answer to a reward completion (what 2) in a dialog. */
	void getRewardComplteJsonParseResult(String json) {
		try {
			JSONObject result = new JSONObject(json);
			new AlertDialog.Builder(context)
					.setTitle(texts.rewardTitle)
					.setMessage(result.getString("message"))
					.setPositiveButton(texts.confirmText, null)
					.show();
		} catch (JSONException e) {
			logger.logWithStackTrace("[ADPOPCORN]", e.getStackTrace(), "reward result error : " + e, 0);
			handler.post(new AlertDialogRunnable(this));
		}
	}

	/** Answers the page's repeated JSON request (what 4). */
	void getReJsonParserResult(String json) {
		answerPage("re_json_callback", json);
	}

	private void answerPage(String callback, String json) {
		try {
			JSONObject result = new JSONObject(json);
			String script = String.format("javascript:window.ap_cores.%s(%b, %s);", callback,
					result.getBoolean("result"), JSONObject.quote(result.getString("message")));
			webView.loadUrl(script);
			logger.log("[ADPOPCORN]", script, 3);
		} catch (JSONException e) {
			logger.logWithStackTrace("[ADPOPCORN]", e.getStackTrace(), callback + " result error : " + e, 0);
			handler.post(new AlertDialogRunnable(this));
		}
	}

	/**
	 * The reward popup with the item's name, quantity and key; closing it ends the screen.
	 */
	void ShowSuccessPopupDialog() {
		popupDialog = new AlertDialog.Builder(context)
				.setTitle(texts.rewardTitle)
				.setMessage(String.format(texts.rewardMessage, rewardItemName, rewardItemQuantity, rewardItemKey))
				.setPositiveButton(texts.confirmText, null)
				.create();
		popupDialog.setOnDismissListener(new FinishOnDismissListener(this));
		popupDialog.show();
	}

	/**
	 * The calls the page makes. They arrive on the web view's thread, so each hands its work to the
	 * UI thread, a task or a thread.
	 */
	class AndroidBridgeEventHandler {

		@JavascriptInterface
		public void checkAppInstalled(final String packageName) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AppInstalledCheckTask(ApAbstractBridgeActivity.this, packageName).execute();
				}
			});
		}

		@JavascriptInterface
		public void requestJson(String url) {
			new HttpGetThread(ApAbstractBridgeActivity.this, url, 1).start();
		}

		@JavascriptInterface
		public void completeReward(String url) {
			new HttpGetThread(ApAbstractBridgeActivity.this, url, 2).start();
		}

		@JavascriptInterface
		public void requestJsonAgain(String url) {
			new HttpGetThread(ApAbstractBridgeActivity.this, url, 4).start();
		}

		@JavascriptInterface
		public void showRewardPopup(String itemName, String itemKey, String itemQuantity) {
			Message message = handler.obtainMessage(50);
			Bundle data = new Bundle();
			data.putString("itemName", itemName);
			data.putString("itemKey", itemKey);
			data.putString("itemQuantity", itemQuantity);
			message.setData(data);
			handler.sendMessage(message);
		}

		@JavascriptInterface
		public void showMessage(final String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(context)
							.setMessage(message)
							.setPositiveButton(texts.confirmText, new DismissDialogClickListener(AndroidBridgeEventHandler.this))
							.show();
				}
			});
		}

		@JavascriptInterface
		public void openList() {
			openListPage();
		}

		@JavascriptInterface
		public void close() {
			finishWithAnimation();
		}
	}
}
