/*
 * Nulls the activity's campaignDialog field once the option dialog is dismissed, so no reference
 * to a closed dialog remains.
 */
package com.igaworks.adpopcorn.activity;

import android.content.DialogInterface;

class OptionDialogDismissListener implements DialogInterface.OnDismissListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OptionDialogDismissListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(offerWallActivity.campaignDialog != null){
			offerWallActivity.campaignDialog = null;
		}
	}
}
