/*
 * Dialog cancel click handler whose single step is calling hideProgress on the offer wall.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class OfferWallDialogCancelListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OfferWallDialogCancelListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(View v) {
		offerWallActivity.hideProgress();
	}
}
