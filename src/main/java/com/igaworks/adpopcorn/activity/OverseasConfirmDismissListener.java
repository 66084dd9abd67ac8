/*
 * When the confirm dialog is dismissed, clears the activity's overseasDialog field so it no longer
 * points at a closed dialog.
 */
package com.igaworks.adpopcorn.activity;

import android.content.DialogInterface;

class OverseasConfirmDismissListener implements DialogInterface.OnDismissListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OverseasConfirmDismissListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(offerWallActivity.overseasDialog != null){
			offerWallActivity.overseasDialog = null;
		}
	}
}
