/*
 * Sets the activity's overseasDialog to null on dismissal; a field that is already null is left
 * untouched.
 */
package com.igaworks.adpopcorn.activity;

import android.content.DialogInterface;

class OverseasDialogDismissListener implements DialogInterface.OnDismissListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OverseasDialogDismissListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(offerWallActivity.overseasDialog != null){
			offerWallActivity.overseasDialog = null;
		}
	}
}
