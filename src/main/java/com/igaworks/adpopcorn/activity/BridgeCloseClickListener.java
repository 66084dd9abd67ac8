/*
 * Close button handler for the bridge screen: it tells the activity the offer wall closed, then
 * finishes the held offer wall activity if there is one.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class BridgeCloseClickListener implements View.OnClickListener {

	final ApBridgeActivity activity;
	BridgeCloseClickListener(ApBridgeActivity activity) {this.activity = activity;}

	@Override
	public void onClick(View v) {

		activity.onOfferWallClose();
		
		if(activity.offerWallActivity != null){
			activity.offerWallActivity.finish();
		}
		
		
	}

}
