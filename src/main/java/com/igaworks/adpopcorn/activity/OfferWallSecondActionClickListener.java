/*
 * On click, calls selectOptionB on the offer wall and then hides the progress UI, in that order.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class OfferWallSecondActionClickListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OfferWallSecondActionClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(View v) {
		offerWallActivity.selectOptionB();
		offerWallActivity.hideProgress();
	}
}
