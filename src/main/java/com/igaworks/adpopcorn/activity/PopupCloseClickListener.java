package com.igaworks.adpopcorn.activity;

import android.view.View;

/**
 * The help popup's close button: closes the popup.
 */
class PopupCloseClickListener implements View.OnClickListener {
	final PopupShowClickListener parent;

	PopupCloseClickListener(PopupShowClickListener popupShowClickListener) {
		parent = popupShowClickListener;
	}

	@Override
	public void onClick(View view) {
		parent.activity.closePopup();
	}
}
