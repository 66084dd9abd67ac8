/*
 * Retry action keyed by a request code given at construction. For code 1004 it removes the
 * campaign's participateFlag entry. If the network is connected, it then shows a progress dialog
 * and reloads the current page with a CampaignListTask; otherwise it shows an alert. For any code
 * it then refreshes the adapter for the current mode and hides the progress UI.
 */
package com.igaworks.adpopcorn.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.igaworks.adpopcorn.cores.common.DeviceInfo;
import com.igaworks.adpopcorn.cores.task.CampaignListTask;

class ParticipateRetryClickListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWall;
	/**
	 * Fixed per listener; only the value 1004 triggers the flag removal and reload.
	 */
	private final int requestCode;
	
	ParticipateRetryClickListener(ApOfferWallActivity_NT activity, int requestCode){
		this.offerWall = activity;
		this.requestCode = requestCode;
	}
	@Override
	public void onClick(View v) {
		if (requestCode == 1004)
		{
			SharedPreferences participates = offerWall.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
			SharedPreferences.Editor participatesEditor = participates.edit();
			participatesEditor.remove(offerWall.campaignId);
			participatesEditor.commit();
			
			if (DeviceInfo.isNetworkConnected(offerWall.context)) {
				offerWall.showProgressDialog(offerWall.texts.participatingMessage, false);
				// The task receives currentPage, so the reload covers the page the user was on
				// rather than the first page.
				new CampaignListTask(true, offerWall.context, offerWall.currentPage, offerWall.getTaskListener()).execute();
			} else
			{
				offerWall.showAlert(offerWall.texts.alertTitle, offerWall.texts.alertMessage, false);
			}
		}
		
		if (offerWall.gridMode) {
			if (offerWall.gridAdapter != null) {
				offerWall.gridAdapter.notifyDataSetChanged();
			}
		} else if (offerWall.listAdapter != null) {
			offerWall.listAdapter.notifyDataSetChanged();
		}
		offerWall.hideProgress();
	}
}
