/*
 * Handles message 10000, whose arg1 is a position in the offer wall's campaignList. It records the
 * selected campaign and tracks a special or normal click event. It then applies the campaign's
 * info and starts a request through apiRequester, with the activity as the callback. Campaign type
 * 9 sends request 7 with empty strings. Every other type first stores the campaign's URL and id,
 * then sends request 0 with listUrl.
 */
package com.igaworks.adpopcorn.activity;

import android.os.Handler;
import android.os.Message;

class CampaignItemClickHandler extends Handler {
	final ApOfferWallActivity_NT offerWallActivity;
	
	CampaignItemClickHandler(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 10000:
			int position = msg.arg1;
			try {
				// An out-of-range position throws here before anything changes; the catch only
				// prints it, so nothing else happens.
				offerWallActivity.selectedCampaign = offerWallActivity.campaignList.get(position);
				if(offerWallActivity.selectedCampaign.isSpecialCampaign()){
					offerWallActivity.tracker.trackEvent("click_special_campaign", offerWallActivity.selectedCampaign.getCampaignId());
				}else{
					offerWallActivity.tracker.trackEvent("click_campaign", offerWallActivity.selectedCampaign.getCampaignId());
				}
				
				offerWallActivity.applyCampaignInfo(offerWallActivity.selectedCampaign.getCampaignInfo());
				
				// Stored on the activity because the participate and overseas-confirm listeners
				// read campaignType later to decide whether to save a participation flag.
				offerWallActivity.campaignType = offerWallActivity.selectedCampaign.getCampaignType();
				
				// The type-9 branch leaves campaignUrl and campaignId holding whatever the
				// previous selection set.
				if (offerWallActivity.campaignType == 9) {
					offerWallActivity.showProgressDialog(offerWallActivity.texts.loadingMessage, false);
					offerWallActivity.apiRequester.request(7, "", "", offerWallActivity);
				} else {
					offerWallActivity.campaignUrl = offerWallActivity.campaignList.get(position).getCampaignUrl();
					offerWallActivity.campaignId = offerWallActivity.campaignList.get(position).getCampaignId();
					offerWallActivity.showProgressDialog(offerWallActivity.texts.loadingMessage, false);
					offerWallActivity.apiRequester.request(0, offerWallActivity.listUrl, offerWallActivity.campaignUrl, offerWallActivity);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}
}
