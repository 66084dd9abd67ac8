// Stand-in for the Naver app store IAP SDK's signature check (the SDK is not served here): verify is
// the real check, true only when signature (Base64) is an RSA SHA1withRSA signature of message under
// publicKey (Base64 of the X.509 key).
package com.naver.android.appstore.iap;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class AppstoreSecurity {
	public static boolean verify(String publicKey, String message, String signature) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			sig.update(message.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e("AppstoreSecurity", "signature not verified: " + e);
			return false;
		}
	}
}
