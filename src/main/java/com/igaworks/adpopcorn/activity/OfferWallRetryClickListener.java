/*
 * Retry button handler whose only effect is hiding the offer wall's progress UI via hideProgress.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class OfferWallRetryClickListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OfferWallRetryClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(View v) {
		offerWallActivity.hideProgress();
	}
}
