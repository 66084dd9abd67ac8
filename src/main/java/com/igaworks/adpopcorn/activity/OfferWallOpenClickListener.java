/*
 * Opens the offer wall list from the bridge screen. If no offer wall activity is held, or the held
 * one is finishing, it starts a new ApOfferWallActivity_NT with the JSON list URL and status bar
 * height and finishes the bridge. If the held one is still alive, it only calls
 * finishWithAnimation on the bridge.
 */
package com.igaworks.adpopcorn.activity;

import android.content.Intent;
import android.view.View;

class OfferWallOpenClickListener implements View.OnClickListener {

	final ApBridgeActivity activity;
	OfferWallOpenClickListener(ApBridgeActivity activity){this.activity = activity;}
	@Override
	public void onClick(View view) {
		
		
		ApBridgeActivity.openBrowser = false;
		
		if(activity.offerWallActivity != null){

			
			// A finishing offer wall cannot be returned to, so a new one is launched.
			if(activity.offerWallActivity.isFinishing()){
			
			
				Intent intentOW = new Intent(activity.context, ApOfferWallActivity_NT.class)
				.putExtra("adpopcorn_json_list_url", ApBridgeActivity.jsonListUrl)
				.putExtra("adpopcorn_statusbar_h", activity.statusBarHeight);

				// Disabling the button before launching blocks repeat taps from starting a second
				// list.
				activity.listButton.setClickable(false);
				activity.context.startActivity(intentOW);
				activity.finish();
				
			}else{

				
				
				activity.finishWithAnimation();
			}
			
		}else{
		
			
			Intent intentOW = new Intent(activity.context, ApOfferWallActivity_NT.class)
				.putExtra("adpopcorn_json_list_url", ApBridgeActivity.jsonListUrl)
				.putExtra("adpopcorn_statusbar_h", activity.statusBarHeight);

			activity.listButton.setClickable(false);
			activity.context.startActivity(intentOW);
			activity.finish();
		
		}
	}

	
	
}
