// Stand-in for Google Play's billing service (the Play store app is not here). It answers unpaid:
// billing is supported, but nothing is on sale (no SKU details), nothing is owned, every buy request
// is refused (USER_CANCELED: nobody pays here) and there is nothing to consume (ITEM_NOT_OWNED).
// Nothing binds it by itself: the host plays the system's part and hands it out as the binder for
// IabHelper's bind intent (under Robolectric: ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class InAppBillingService extends Binder implements IInAppBillingService {
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public InAppBillingService() {
		attachInterface(this, DESCRIPTOR);
	}

	public IBinder asBinder() {
		return this;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return 0;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = response(0);
		answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
		return answer;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		return response(BILLING_RESPONSE_RESULT_USER_CANCELED);
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type) {
		Bundle answer = response(0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return answer;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}

	protected static Bundle response(int code) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", code);
		return answer;
	}
}
