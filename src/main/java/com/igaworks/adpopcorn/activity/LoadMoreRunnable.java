package com.igaworks.adpopcorn.activity;

import com.igaworks.adpopcorn.cores.task.CampaignListTask;

/**
 * Asks for the page after the current one. isLoading stays off until that page arrives, so a
 * second scroll event does not ask for it again.
 */
class LoadMoreRunnable implements Runnable {
	final InfiniteScrollListener listener;

	LoadMoreRunnable(InfiniteScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		ApOfferWallActivity_NT offerWall = listener.offerWallActivity;
		if (offerWall.isLoading && !offerWall.isLastPage) {
			offerWall.isLoading = false;
			new CampaignListTask(false, offerWall.context, offerWall.currentPage + 1, offerWall.getTaskListener()).execute();
		}
	}
}
