/*
 * Dismiss click handler that only calls hideProgress on the offer wall activity.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class OfferWallDismissClickListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OfferWallDismissClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(View v) {
		offerWallActivity.hideProgress();
	}
}
