/*
 * Carries a billing response code and a message; code 0 counts as success, and toString shows
 * both.
 */
package com.fenrotor.billing;

public class IabResult {
	int mResponse;
	String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }
	public String toString() { return "IabResult: " + mMessage + " (response " + mResponse + ")"; }
}
