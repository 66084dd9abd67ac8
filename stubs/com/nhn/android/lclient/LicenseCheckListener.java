// Stand-in for the Naver app store licence client's listener (the client is not served here).
package com.nhn.android.lclient;

public interface LicenseCheckListener {
	void onLicenseCheckCompleted(int resultCode);
}
