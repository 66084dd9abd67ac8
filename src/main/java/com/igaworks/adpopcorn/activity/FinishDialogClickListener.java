/*
 * Dialog button handler that dismisses the dialog and then finishes the bridge activity, whichever
 * button was pressed.
 */
package com.igaworks.adpopcorn.activity;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {
	final ApAbstractBridgeActivity bridgeActivity;
	FinishDialogClickListener(ApAbstractBridgeActivity activity){
		this.bridgeActivity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		bridgeActivity.finish();
	}
}
