/*
 * Starts participation in the selected campaign. Types 7, 9, 3 and 4 get a true participateFlag
 * entry keyed by campaignId. A click event is then tracked and request 1 is sent with the
 * participate URL and parameters. Finally onParticipated runs and the progress UI is hidden.
 * Unlike the overseas confirm path, no adapter is refreshed here.
 */
package com.igaworks.adpopcorn.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class ParticipateClickListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	ParticipateClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(View v) {
		if (offerWallActivity.campaignType == 7 || offerWallActivity.campaignType == 9
				|| offerWallActivity.campaignType == 3 || offerWallActivity.campaignType == 4)
		{
			SharedPreferences participates = offerWallActivity.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
			SharedPreferences.Editor participatesEditor = participates.edit();
			participatesEditor.putBoolean(offerWallActivity.campaignId, true);
			participatesEditor.commit();
		}
		offerWallActivity.tracker.trackEvent("click_participate_campaign", offerWallActivity.campaignId);
		offerWallActivity.apiRequester.request(1, offerWallActivity.participateUrl, offerWallActivity.participateParams, offerWallActivity);
		offerWallActivity.onParticipated();
		offerWallActivity.hideProgress();
	}
}
