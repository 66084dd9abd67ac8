package com.igaworks.adpopcorn.activity;

import android.view.View;

class CsBackClickListener implements View.OnClickListener {

	final ApCSActivity_NT activity;
	CsBackClickListener(ApCSActivity_NT x) {this.activity = x;}

	@Override
	public void onClick(View paramView) {
		// Only finishes the screen; nothing typed is sent or kept.
		activity.finish();
	}

}
