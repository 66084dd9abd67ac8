// Stand-in for the Naver app store IAP Unity plug-in's constants (the plug-in is not served here):
// the one invoke method that MainActivity tells apart, INITIAP.
package com.nhn.android.appstore.iap.payment.common;

public class UnityPluginIAPConstant {
	public enum InvokeMethod {
		INITIAP;

		public static InvokeMethod findBy(String name) {
			for (InvokeMethod method : values()) {
				if (method.name().equals(name))
					return method;
			}
			return null;
		}
	}
}
