package com.fenrotor.billing;

import org.json.JSONException;
import org.json.JSONObject;

// One in-app purchase as the billing service sent it: its JSON and that JSON's signature.
public class Purchase {
	String mSku;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getSignature() { return mSignature; }

	// the purchase's original JSON, as signed
	@Override
	public String toString() { return mOriginalJson; }
}
