package com.igaworks.adpopcorn.activity;

import android.view.View;

/**
 * The help popup's cancel button: closes the popup.
 */
class PopupDismissClickListener implements View.OnClickListener {
	final PopupShowClickListener parent;

	PopupDismissClickListener(PopupShowClickListener popupShowClickListener) {
		parent = popupShowClickListener;
	}

	@Override
	public void onClick(View view) {
		parent.activity.closePopup();
	}
}
