/*
 * Hides the progress UI and then records a cancel event for the current campaignId with the
 * tracker.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class OverseasCancelClickListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OverseasCancelClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(View v) {
		offerWallActivity.hideProgress();
		offerWallActivity.tracker.trackEvent("cancel_oversea_campaign", offerWallActivity.campaignId);
	}
}
