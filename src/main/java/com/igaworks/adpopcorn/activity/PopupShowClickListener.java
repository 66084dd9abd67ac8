/*
 * Shows the help popup on a click. It first has the offer wall activity load popup data, then
 * builds a PopupDialog from the activity's texts and icon and logo URLs. The dialog's confirm,
 * cancel and close handlers are each given this listener.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;

import com.igaworks.adpopcorn.activity.popup.PopupDialog;

class PopupShowClickListener implements View.OnClickListener {

	final ApOfferWallActivity_NT activity;
	PopupShowClickListener(ApOfferWallActivity_NT activity){this.activity = activity;}
	@Override
	public void onClick(View view) {
		try {
			activity.loadPopupData();

			String title = activity.texts.popupTitle;
			String message = activity.texts.popupMessage;
			String confirm = activity.texts.popupConfirm;
			String cancel = activity.texts.popupCancel;

			activity.popupDialog = new PopupDialog(activity.context,
					activity.popupIconUrl,
					title,
					message,
					confirm, new HelpClickListener(this),
					cancel, new PopupDismissClickListener(this),
					activity.popupLogoUrl, new PopupCloseClickListener(this));

			// Back and outside taps cannot close the dialog; only its own buttons can.
			activity.popupDialog.setCancelable(false);
			activity.popupDialog.show();
		} catch(Exception e) {
			e.printStackTrace();
			// Fall back to mail when the popup cannot be shown
			activity.showChatcaseMail("help@vendor.example");
		}
	}

}
