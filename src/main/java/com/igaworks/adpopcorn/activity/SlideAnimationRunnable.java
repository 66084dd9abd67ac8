/*
 * Marks the bridge activity as finishing and slides the web view's parent right by its measured
 * width over 350 ms. SlideAnimationListener performs the close when the animation ends.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;
import android.view.animation.TranslateAnimation;

class SlideAnimationRunnable implements Runnable {
	final ApAbstractBridgeActivity bridgeActivity;
	SlideAnimationRunnable(ApAbstractBridgeActivity activity){
		this.bridgeActivity = activity;
	}
	@Override
	public void run() {
		bridgeActivity.finishing = true;

		// Example: a parent measured at 1080 px moves from x offset 0 to 1080, ending fully off
		// screen to the right.
		TranslateAnimation aniIn = new TranslateAnimation(
				0,
				((View)bridgeActivity.webView.getParent()).getMeasuredWidth(),
				0,
				0
		);
		aniIn.setDuration(350);
		// With fill-after off, the view returns to its laid-out position once the animation
		// finishes.
		aniIn.setFillAfter(false);
		aniIn.setAnimationListener(new SlideAnimationListener(this));

		TranslateAnimation aniOut = new TranslateAnimation(
				(int)(((View)bridgeActivity.webView.getParent()).getMeasuredWidth() * -0.9),
				0,
				0,
				0
		);
		aniOut.setDuration(350);
		aniOut.setFillAfter(false);

		((View)bridgeActivity.webView.getParent()).startAnimation(aniIn);
	}
}
