/*
 * Paging trigger for the offer wall's two-way list, active only while isLoading is true and
 * isLastPage is false. It posts a NoMoreDataRunnable when refreshing or when currentPage is past
 * the tracker's last page. Otherwise it posts a LoadMoreRunnable once the final item is visible.
 */
package com.igaworks.adpopcorn.activity;

import android.os.Handler;

import com.igaworks.adpopcorn.jess.ui.TwoWayAbsListView;

class InfiniteScrollListener implements TwoWayAbsListView.OnScrollListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	InfiniteScrollListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	public void onScrollStateChanged(TwoWayAbsListView view, int scrollState) { }
	@Override
	public void onScroll(TwoWayAbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(offerWallActivity.isLoading && !offerWallActivity.isLastPage){
			if (offerWallActivity.isRefreshing || offerWallActivity.currentPage > offerWallActivity.tracker.getLastPage())
			{
				new Handler().post(new NoMoreDataRunnable(this));
				return;
			}
                    
			// Example: firstVisibleItem 10 plus 5 visible equals 15 total, so the bottom is
			// reached; an empty list never triggers.
			if (totalItemCount >= 1 && firstVisibleItem + visibleItemCount == totalItemCount)
			{
				new Handler().post(new LoadMoreRunnable(this));
			}
		}
	 }
}
