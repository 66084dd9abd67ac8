package com.igaworks.adpopcorn.jess.ui;

import android.view.View;
import android.widget.Adapter;

/**
 * A view that shows the items of an adapter and tells listeners of presses on them. The offer
 * wall's grid, TwoWayAbsListView, is one.
 */
public interface TwoWayAdapterView<T extends Adapter> {

	interface OnItemLongClickListener {
		boolean onItemLongClick(TwoWayAdapterView<?> parent, View view, int position, long id);
	}
}
