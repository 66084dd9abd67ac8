/*
 * Retry click handler: asks the offer wall activity to reload its campaign list.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class ListRetryClickListener implements View.OnClickListener{
	final ApOfferWallActivity_NT activity;
	ListRetryClickListener(ApOfferWallActivity_NT activity) {this.activity = activity;}
	@Override
	public void onClick(View v) {
		activity.reloadList();
	}
}
