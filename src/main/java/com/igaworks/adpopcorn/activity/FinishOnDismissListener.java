/*
 * When the dialog is dismissed, drops the bridge activity's popupDialog reference and finishes the
 * activity, so closing the popup by any means ends the screen.
 */
package com.igaworks.adpopcorn.activity;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener
{
	final ApAbstractBridgeActivity bridgeActivity;
	FinishOnDismissListener(ApAbstractBridgeActivity activity)
	{
		this.bridgeActivity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(bridgeActivity.popupDialog != null){
			bridgeActivity.popupDialog = null;
		}
		bridgeActivity.finish();
	}
}
