/*
 * On press or release, makes the touched view request focus if it lacks it. It returns false so
 * the view still handles the touch itself.
 */
package com.igaworks.adpopcorn.activity;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {
	final ApAbstractBridgeActivity bridgeActivity;
	FocusTouchListener(ApAbstractBridgeActivity activity){
		this.bridgeActivity = activity;
	}
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				if (!v.hasFocus()) v.requestFocus();
				break;
		}
		return false;
	}
}
