/*
 * Confirms participation in an overseas campaign. For campaign types 7, 9, 3 and 4, it saves a
 * true flag under campaignId in the participateFlag preferences and refreshes the adapter that
 * matches gridMode. For every type, it then tracks a confirm event and sends request 1 with
 * participateUrl and participateParams. Finally it dismisses and clears overseasDialog, calls
 * onParticipated and hides the progress UI.
 */
package com.igaworks.adpopcorn.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class OverseasConfirmClickListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	OverseasConfirmClickListener(ApOfferWallActivity_NT activity){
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
			// commit updates the preferences synchronously, so the adapters below redraw with the
			// new flag already stored.
			participatesEditor.commit();
			// Only the adapter for the current display mode is refreshed, and a null adapter is
			// skipped.
			if (offerWallActivity.gridMode) {
				if (offerWallActivity.gridAdapter != null) {
					offerWallActivity.gridAdapter.notifyDataSetChanged();
				}
			} else if (offerWallActivity.listAdapter != null) {
				offerWallActivity.listAdapter.notifyDataSetChanged();
			}
		}
		offerWallActivity.tracker.trackEvent("confirm_oversea_campaign", offerWallActivity.campaignId);
		offerWallActivity.apiRequester.request(1, offerWallActivity.participateUrl, offerWallActivity.participateParams, offerWallActivity);
		
		if (offerWallActivity.overseasDialog != null) {
			offerWallActivity.overseasDialog.dismiss();
			offerWallActivity.overseasDialog = null;
		}
		offerWallActivity.onParticipated();
		offerWallActivity.hideProgress();
	}
}
