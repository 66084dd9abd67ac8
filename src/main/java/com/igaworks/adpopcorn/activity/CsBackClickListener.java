/*
 * Back button handler for the inquiry screen; a click finishes that activity.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class CsBackClickListener implements View.OnClickListener {

	final ApCSActivity_NT activity;
	CsBackClickListener(ApCSActivity_NT activity) {this.activity = activity;}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
