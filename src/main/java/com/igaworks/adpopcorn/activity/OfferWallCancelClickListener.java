/*
 * Cancel click handler that does nothing but call hideProgress on the offer wall activity.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class OfferWallCancelClickListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OfferWallCancelClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(View v) {
		offerWallActivity.hideProgress();
	}
}
