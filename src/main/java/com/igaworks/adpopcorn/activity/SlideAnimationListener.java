/*
 * When the slide-out animation ends, clears the shared static openBrowser flag, calls
 * onOfferWallClose and resets finishing to false. Start and repeat events are ignored.
 */
package com.igaworks.adpopcorn.activity;

import android.view.animation.Animation;

class SlideAnimationListener implements Animation.AnimationListener
{
	final SlideAnimationRunnable slideRunnable;
	SlideAnimationListener(SlideAnimationRunnable runnable){
		this.slideRunnable = runnable;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		ApAbstractBridgeActivity.openBrowser = false;
		slideRunnable.bridgeActivity.onOfferWallClose();
		// Reset after onOfferWallClose returns, so finishing stays true for the whole close call.
		slideRunnable.bridgeActivity.finishing = false;
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
