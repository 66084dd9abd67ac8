/*
 * Click handler that closes the popup on the parent listener's activity and then starts a help
 * mail to a fixed support address.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

class HelpClickListener implements android.view.View.OnClickListener {

	final PopupShowClickListener parent;
	
	HelpClickListener(PopupShowClickListener popupShowClickListener) {
		parent = popupShowClickListener;
	}

	@Override
	public void onClick(View view) {
		parent.activity.closePopup();
		parent.activity.sendHelpMail("support@vendor.example");
	}
}
