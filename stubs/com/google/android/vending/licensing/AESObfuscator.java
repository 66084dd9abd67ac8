// Stand-in for Google Play's licence library (not served by the registry): the obfuscator the policy
// would store its answers with; the stand-in policy stores none.
package com.google.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
