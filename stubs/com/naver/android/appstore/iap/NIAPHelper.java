// Stand-in for the Naver app store IAP SDK's helper (the SDK is not served here). The SDK talks to the
// Naver app store app, which is never installed here: initialize always fails with
// NEED_INSTALL_OR_UPDATE_APPSTORE, and no purchase ever comes back.
package com.naver.android.appstore.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NIAPHelper {
	public interface OnInitializeFinishedListener {
		void onSuccess();
		void onFail(NIAPHelperErrorType errorType);
	}

	public NIAPHelper(Context context, String publicKey) {
	}

	public void initialize(OnInitializeFinishedListener listener) {
		listener.onFail(NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE);
	}

	public void updateOrInstallAppstore(Activity activity) {
		Log.i("NIAPHelper", "no Naver app store to install or update here");
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void terminate() {
	}
}
