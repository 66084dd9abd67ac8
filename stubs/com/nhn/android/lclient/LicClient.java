// Stand-in for the Naver app store licence client (the client is not served here). The check needs
// the Naver app store app, which is never installed here: checkLicense always refuses with
// APPSTORE_NOT_INSTALLED (15206, "app store has to be installed").
package com.nhn.android.lclient;

import android.content.Context;
import android.util.Log;

public class LicClient {
	public static final int APPSTORE_NOT_INSTALLED = 15206;
	private static final LicClient instance = new LicClient();

	public static LicClient getInstance() {
		return instance;
	}

	public int checkLicense(Context context, String appCode, LicenseCheckListener listener) {
		return APPSTORE_NOT_INSTALLED;
	}

	public static void openAppStoreInstallPage(Context context) {
		Log.i("LicClient", "no Naver app store to install here");
	}

	public void requestNaverLogin(Context context) {
		Log.i("LicClient", "no Naver app store to log in to here");
	}

	public void finish(Context context) {
	}
}
