package com.igaworks.adpopcorn.cores;

import android.app.Activity;
import android.content.Context;

/**
 * The ad module's settings. serverUrl is the one address of the ad server and the support server;
 * every request of the module is made under it.
 */
public class SdkConfig {
	public static boolean debugMode = false;
	public static String serverUrl = "https://support.vendor.example";

	private static SdkConfig instance;
	public boolean nativeLayout = false;

	public static SdkConfig getInstance(Context context) {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	public boolean isNativeLayout(Activity activity) {
		return nativeLayout;
	}
}
