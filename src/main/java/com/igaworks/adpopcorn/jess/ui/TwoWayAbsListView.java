/*
 * Adapts the platform GridView to the TwoWay listener types. Each setter wraps the given listener
 * in the matching platform listener, passes this view in place of the platform's AbsListView or
 * AdapterView argument, and leaves all other arguments unchanged.
 */
package com.igaworks.adpopcorn.jess.ui;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * The offer wall's grid: the platform's grid, telling the TwoWay listeners of scrolls and long
 * presses.
 */
public class TwoWayAbsListView extends GridView implements TwoWayAdapterView<ListAdapter> {

	/**
	 * Mirrors AbsListView.OnScrollListener but types the view as TwoWayAbsListView, so
	 * implementations need no cast.
	 */
	public interface OnScrollListener {
		void onScrollStateChanged(TwoWayAbsListView view, int scrollState);

		void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public TwoWayAbsListView(Context context) {
		super(context);
	}

	/**
	 * Replaces any scroll listener set before it, because the platform grid keeps only one.
	 */
	public void setOnScrollListener(final OnScrollListener listener) {
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listener.onScrollStateChanged(TwoWayAbsListView.this, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listener.onScroll(TwoWayAbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	public void setOnItemLongClickListener(final TwoWayAdapterView.OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener's result is passed back unchanged, so returning true consumes the
				// long press and no click follows it.
				return listener.onItemLongClick(TwoWayAbsListView.this, view, position, id);
			}
		});
	}
}
