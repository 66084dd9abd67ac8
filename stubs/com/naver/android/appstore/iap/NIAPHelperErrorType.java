// Stand-in for the Naver app store IAP SDK's error types (the SDK is not served here): only the one
// this machine gives, that the store app is missing.
package com.naver.android.appstore.iap;

public enum NIAPHelperErrorType {
	NEED_INSTALL_OR_UPDATE_APPSTORE
}
