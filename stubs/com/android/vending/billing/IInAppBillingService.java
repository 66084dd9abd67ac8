// Stand-in for Google Play's billing service interface (IInAppBillingService.aidl, not served here):
// the calls IabHelper makes, as a plain in-process Binder interface (the service attaches itself with
// Binder.attachInterface, the helper takes it with queryLocalInterface). Answers are Bundles holding
// RESPONSE_CODE (0 = OK) and the service's JSON strings.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	// skusBundle: ITEM_ID_LIST; answers DETAILS_LIST, one JSON object per known SKU
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	// answers BUY_INTENT, a PendingIntent of the store's buy screen, which returns INAPP_PURCHASE_DATA
	// (the purchase JSON) and INAPP_DATA_SIGNATURE (its Base64 SHA1withRSA signature)
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	// answers INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST, the owned purchases
	Bundle getPurchases(int apiVersion, String packageName, String type) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
