// Stand-in for the Naver app store IAP Unity plug-in (the plug-in is not served here). Its calls other
// than INITIAP need the Naver app store app, which is never installed here: each answers the game
// with a failure, PurchaseCallback_Naver "failed".
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.util.Log;

import com.naver.android.appstore.iap.NIAPHelper;
import com.unity3d.player.UnityPlayer;

public class NIAPUnityPluginUtil {
	public static void runIAPRequestedMethod(String jsonRequestParam, Activity activity, NIAPHelper niapHelper) {
		Log.i("IAPUnityPlugin", "no Naver app store here for " + jsonRequestParam);
		UnityPlayer.UnitySendMessage("BillingManager", "PurchaseCallback_Naver", "failed");
	}
}
