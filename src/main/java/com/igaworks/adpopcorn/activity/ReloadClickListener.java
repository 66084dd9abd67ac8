/*
 * Click handler that calls reload(true) on the offer wall and then hides the progress UI.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	ReloadClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(View v) {
		offerWallActivity.reload(true);
		offerWallActivity.hideProgress();
	}
}
