// Stand-in for Google Play's licence library (not served by the registry): the callback the app implements.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow(int reason);
	void dontAllow(int reason);
	void applicationError(int errorCode);
}
