package com.igaworks.adpopcorn.activity;

/**
 * Stops paging: no page is asked for until a reload answers with the last page again.
 */
class NoMoreDataRunnable implements Runnable {
	final InfiniteScrollListener listener;

	NoMoreDataRunnable(InfiniteScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.offerWallActivity.isLastPage = true;
	}
}
