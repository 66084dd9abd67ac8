/*
 * Passes the pressed item index to selectOption and then dismisses the dialog. If selectOption
 * throws, the exception is swallowed and the dialog is still dismissed.
 */
package com.igaworks.adpopcorn.activity;

import android.content.DialogInterface;

class OptionDialogClickListener implements DialogInterface.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OptionDialogClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			offerWallActivity.selectOption(which);
			dialog.dismiss();
		} catch (Exception e) {
			dialog.dismiss();
		}
	}
}
