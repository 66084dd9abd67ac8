/*
 * The helper holds one service connection and at most one pending purchase. startSetup must run
 * first: the service calls read mService and answer "billing unavailable" while it is null.
 * queryInventoryAsync and consumeAsync post their listener to mHandler when the worker thread
 * finishes. launchPurchaseFlow records a request code and listener, which handleActivityResult
 * matches against the store's answer and then clears. Failures come back as IabResult codes,
 * either the service's own or the negative codes of this helper, and dispose unbinds and clears
 * all state.
 */
package com.fenrotor.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

// In-app billing through the Play billing service: binds the service by intent, asks it for SKU
// details, owned purchases, buy intents and consumption, and keeps only purchases whose signature
// (SHA1withRSA over the purchase JSON) holds under the app's public key. The async calls ask the
// service on a thread of their own; every listener is called on the main thread.
public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Codes from -1001 downward are raised by this helper itself, not returned by the billing
	 * service.
	 */
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_MISSING_TOKEN = -1007;

	/**
	 * This API version and the "inapp" type are passed on every service call.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Listeners posted here run on the main thread, whichever thread finished the work.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * These are set only once a buy intent has been launched; a non-null mPurchaseListener means a
	 * purchase answer is pending.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				// queryLocalInterface gives an object only when the binder is local, so a service
				// in another process leaves mService null and setup reports billing unavailable.
				IInterface local = service == null ? null : service.queryLocalInterface(IInAppBillingService.DESCRIPTOR);
				mService = local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
				IabResult result = unavailable();
				if (mService != null) {
					try {
						int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
						// A service response of 0 is success; any other code is passed through
						// with "Billing not supported".
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful" : "Billing not supported");
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up billing");
					}
				}
				// Clearing the service on any failure makes every later query, purchase and
				// consume report billing unavailable.
				if (result.isFailure())
					mService = null;
				logDebug("Setup: " + result);
				listener.onIabSetupFinished(result);
			}

			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When the bind fails, the connection is dropped so dispose will not unbind it, and the
		// listener is called right away, before startSetup returns.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(unavailable());
		}
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				// inv is handed to the listener even on failure. It may already hold verified
				// purchases when a later SKU details step fails.
				final IabResult result = queryInventory(inv, querySkuDetails, moreSkus);
				logDebug("Query inventory: " + result);
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	IabResult queryInventory(Inventory inv, boolean querySkuDetails, List<String> moreSkus) {
		// A local copy keeps one service reference for the whole query even if dispose or a
		// disconnect clears the field meanwhile.
		IInAppBillingService service = mService;
		if (service == null)
			return unavailable();
		try {
			Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
			int response = owned.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return new IabResult(response, "Error refreshing inventory");
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists are parallel, so the i-th signature must belong to the i-th purchase
			// JSON.
			if (data == null || signatures == null || data.size() != signatures.size())
				return new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase list from the billing service");
			for (int i = 0; i < data.size(); i++) {
				// A purchase that fails verification is dropped alone; the query still ends OK.
				if (verifyPurchase(mSignatureBase64, data.get(i), signatures.get(i)))
					inv.mPurchases.add(new Purchase(data.get(i), signatures.get(i)));
				else
					Log.w(TAG, "Purchase signature verification failed, purchase left out: " + data.get(i));
			}
			// SKU details are asked for only when requested with a non-empty list; otherwise
			// inv.mSkuDetails is left as it was.
			if (querySkuDetails && moreSkus != null && !moreSkus.isEmpty()) {
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
				Bundle details = service.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
				response = details.getInt(RESPONSE_CODE);
				if (response != BILLING_RESPONSE_RESULT_OK)
					return new IabResult(response, "Error querying SKU details");
				ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
				if (detailsList == null)
					return new IabResult(IABHELPER_BAD_RESPONSE, "Bad SKU details from the billing service");
				// Every details string is parsed and the results are joined into one JSON array
				// string. A single bad entry throws JSONException before assignment, so the query
				// returns a bad response and stores no details.
				JSONArray all = new JSONArray();
				for (String skuDetails : detailsList)
					all.put(new JSONObject(skuDetails));
				inv.mSkuDetails = all.toString();
			}
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while refreshing inventory");
		} catch (JSONException e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Bad JSON from the billing service: " + e.getMessage());
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult result = unavailable();
		if (mService != null) {
			try {
				Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
				int response = buy.getInt(RESPONSE_CODE);
				PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
				// Request code and listener are stored only when the service answered OK with an
				// intent. The listener then waits for handleActivityResult instead of being called
				// here.
				if (response == BILLING_RESPONSE_RESULT_OK && pendingIntent != null) {
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
				result = new IabResult(response, "Unable to buy item " + sku);
			} catch (RemoteException e) {
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while launching purchase flow for " + sku);
			} catch (IntentSender.SendIntentException e) {
				// The listener was stored before the send failed and no answer will come, so it is
				// cleared and called below with the failure.
				mPurchaseListener = null;
				result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send the buy intent for " + sku);
			}
		}
		logDebug("Purchase: " + result);
		// Every path except a launched buy intent calls the listener right away with a null
		// purchase.
		listener.onIabPurchaseFinished(result, null);
	}

	// the store's buy screen answers here; true when the answer was the one launchPurchaseFlow waits for
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for any other request code, or when no purchase is pending, leaving the
		// result to the caller.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Clearing the listener before the checks means each launched purchase is answered at most
		// once.
		mPurchaseListener = null;
		Purchase purchase = null;
		IabResult result;
		// A missing RESPONSE_CODE extra counts as OK, and a null data intent counts as a bad
		// response. A non-OK result code wins over both and reports cancelled. For example,
		// RESULT_OK with no extras reaches verification, where the missing purchase data fails it.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (resultCode != Activity.RESULT_OK)
			result = new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled");
		else if (response != BILLING_RESPONSE_RESULT_OK)
			result = new IabResult(response, "Purchase failed");
		else {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (!verifyPurchase(mSignatureBase64, purchaseData, signature))
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Purchase signature verification failed");
			else {
				try {
					purchase = new Purchase(purchaseData, signature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase JSON: " + e.getMessage());
				}
			}
		}
		logDebug("Purchase: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final IabResult result = consume(purchase);
				logDebug("Consume: " + result);
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	IabResult consume(Purchase purchase) {
		IInAppBillingService service = mService;
		if (service == null)
			return unavailable();
		// A null or empty token gives the missing-token result without calling the service.
		if (TextUtils.isEmpty(purchase.mToken))
			return new IabResult(IABHELPER_MISSING_TOKEN, "Purchase of " + purchase.mSku + " has no token");
		try {
			int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
			// The service's response code is passed through as it is.
			return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ") + purchase.mSku);
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while consuming " + purchase.mSku);
		}
	}

	public void dispose() {
		// Unbinding happens only when a binding was made. After the fields are cleared, later
		// calls report billing unavailable, and a late activity result returns false.
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	// true only when signature (Base64) is a SHA1withRSA signature of signedData under the public key
	// (Base64 of the X.509 key)
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// A purchase without data or without a signature never verifies.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature))
			return false;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			// Any failure here, such as bad Base64, a malformed key or a wrong signature length,
			// is caught below and counted as not verified.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
			// The signature covers the UTF-8 bytes of the purchase JSON exactly as received, so
			// the string must not be reformatted before verification.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature not verified: " + e);
			return false;
		}
	}

	static IabResult unavailable() {
		return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable");
	}

	void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}
}
