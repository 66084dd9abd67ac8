/*
 * Handles a tap on an offer wall row. It stores the chosen campaign and its code on the activity,
 * shows the loading dialog, then sends an API request through apiRequester with the activity as
 * the callback target. Type 9 campaigns send request 7 with empty arguments. Other campaigns also
 * record the key and name, log a click_campaign event and send request 0 with the list URL and
 * key.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;
import android.widget.AdapterView;

class OfferItemClickListener implements AdapterView.OnItemClickListener {

	final ApOfferWallActivity_NT activity;
	OfferItemClickListener(ApOfferWallActivity_NT activity) {this.activity = activity;}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		try{
			// A tap on the header row (position 0) makes get(-1) throw, and the catch below
			// swallows it.
			activity.itemClicked = false; 
			// The list has a header row, so positions are shifted by one
			activity.selectedCampaign = activity.campaignList.get(position - 1);

			activity.setSelectedCampaignCode(activity.selectedCampaign.getCampaignCode());

			activity.campaignType = activity.selectedCampaign.getCampaignType();
			if(activity.campaignType == 9){
				
				activity.showProgressDialog(activity.texts.loadingMessage, false);
				
				activity.apiRequester.request(7, "", "", activity);
				
				
			}else{
				activity.campaignKey = activity.campaignList.get(position - 1).getCampaignKey();
				activity.campaignName = activity.campaignList.get(position - 1).getCampaignName();
				activity.showProgressDialog(activity.texts.loadingMessage, false);

				activity.tracker.trackEvent("click_campaign", activity.campaignName);
				activity.apiRequester.request(0, activity.listUrl, activity.campaignKey, activity);
			}
			
		}catch(Exception e){e.printStackTrace();}
	}

}
