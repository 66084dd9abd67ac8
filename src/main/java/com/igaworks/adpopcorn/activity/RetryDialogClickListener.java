/*
 * Dialog button handler that dismisses the dialog and then calls onOfferWallClose on the bridge
 * activity, ignoring which button was pressed.
 */
package com.igaworks.adpopcorn.activity;

import android.content.DialogInterface;

class RetryDialogClickListener implements DialogInterface.OnClickListener {
	final ApAbstractBridgeActivity bridgeActivity;
	RetryDialogClickListener(ApAbstractBridgeActivity activity){
		this.bridgeActivity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		bridgeActivity.onOfferWallClose();
	}
}
