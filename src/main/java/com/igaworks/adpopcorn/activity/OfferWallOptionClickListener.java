/*
 * On click, calls selectOptionA on the offer wall and then hides the progress UI, in that order.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class OfferWallOptionClickListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OfferWallOptionClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(View v) {
		offerWallActivity.selectOptionA();
		offerWallActivity.hideProgress();
	}
}
