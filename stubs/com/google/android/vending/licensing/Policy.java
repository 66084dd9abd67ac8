// Stand-in for Google Play's licence library (not served by the registry): the policy type and the
// one answer the stand-in checker gives, NOT_LICENSED.
package com.google.android.vending.licensing;

public interface Policy {
	int NOT_LICENSED = 0x0231;
}
