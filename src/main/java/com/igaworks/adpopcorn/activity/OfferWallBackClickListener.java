/*
 * Back button handler whose only action is hiding the offer wall's progress UI through
 * hideProgress.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class OfferWallBackClickListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OfferWallBackClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(View v) {
		offerWallActivity.hideProgress();
	}
}
