// Stand-in for Google Play's licence library (not served by the registry): the policy that would keep
// the licence server's answers; the stand-in checker never gets one, so it keeps nothing.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
