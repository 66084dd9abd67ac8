/*
 * Dialog button handler whose click only dismisses the dialog it came from, whichever button fired
 * it.
 */
package com.igaworks.adpopcorn.activity;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final ApAbstractBridgeActivity.AndroidBridgeEventHandler handler;
	DismissDialogClickListener(ApAbstractBridgeActivity.AndroidBridgeEventHandler handler){this.handler = handler;}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
