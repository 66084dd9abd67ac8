/*
 * Touch handler that returns true for each event, so touches stop at the view it is attached to.
 */
package com.igaworks.adpopcorn.activity;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	final ApBridgeActivity activity;
	ConsumeTouchListener(ApBridgeActivity activity) {this.activity = activity;}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/* Consume every touch event */

		return true;
	}
}
