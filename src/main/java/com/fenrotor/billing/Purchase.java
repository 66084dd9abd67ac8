package com.fenrotor.billing;

public class Purchase {
	String mSku;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getSignature() { return mSignature; }
	public String toString() { return mOriginalJson; }
}
