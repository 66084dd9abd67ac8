package com.igaworks.adpopcorn.activity;

import android.view.MotionEvent;
import android.view.View;

class PassThroughTouchListener implements View.OnTouchListener {
	final ApBridgeActivity activity;
	PassThroughTouchListener(ApBridgeActivity activity) {this.activity = activity;}

	/**
	 * Returning false hands every event on to the view's own touch handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/* Let every touch event pass through */

		return false;
	}
}
