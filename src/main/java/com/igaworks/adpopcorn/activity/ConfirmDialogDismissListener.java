/*
 * Clears the activity's campaignDialog reference when the dialog is dismissed, so no dismissed
 * dialog is kept; a field that is already null is left as is.
 */
package com.igaworks.adpopcorn.activity;

import android.content.DialogInterface;

class ConfirmDialogDismissListener implements DialogInterface.OnDismissListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	ConfirmDialogDismissListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(offerWallActivity.campaignDialog != null){
			offerWallActivity.campaignDialog = null;
		}
	}
}
