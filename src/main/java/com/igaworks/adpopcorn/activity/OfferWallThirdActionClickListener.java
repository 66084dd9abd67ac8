/*
 * On click, calls selectOptionC on the offer wall and then hides the progress UI, in that order.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class OfferWallThirdActionClickListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OfferWallThirdActionClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(View v) {
		offerWallActivity.selectOptionC();
		offerWallActivity.hideProgress();
	}
}
