/*
 * Close button listener; clicking it only hides the offer wall's progress UI via hideProgress.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class OfferWallCloseButtonListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OfferWallCloseButtonListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(View v) {
		offerWallActivity.hideProgress();
	}
}
