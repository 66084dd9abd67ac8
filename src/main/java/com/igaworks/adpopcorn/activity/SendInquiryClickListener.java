/*
 * Validates the inquiry form and sends it when the send button is clicked. Checks run in order:
 * campaign key "unknown", then an empty message, then an invalid email, and the first failure
 * shows its toast and stops. A logged-in user gets a progress dialog and a server post, through
 * SeqNoFetchTask when seqNo is 0 or directly through InquiryPostTask otherwise. Anyone else has
 * the message sent by email with the sender name prefixed. Both paths log a click_send_cs event.
 */
package com.igaworks.adpopcorn.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Toast;

class SendInquiryClickListener implements View.OnClickListener {

	final ApCSActivity_NT activity;
	SendInquiryClickListener(ApCSActivity_NT activity) {this.activity = activity;}

	@Override
	public void onClick(View v) {
		String message = activity.messageField.getText().toString();
		String email = activity.emailField.getText().toString();

		// A null campaign key passes this check; only the literal "unknown" is rejected.
		if(activity.campaignKey != null && activity.campaignKey.equals("unknown")) {
			Toast.makeText(activity.context, activity.texts.unknownCampaignError, Toast.LENGTH_LONG).show();
		} else if(message.length() == 0) {
			Toast.makeText(activity.context, activity.texts.emptyMessageError, Toast.LENGTH_LONG).show();
		} else if(!activity.isValidEmail(email)) {
			Toast.makeText(activity.context, activity.texts.invalidEmailError, Toast.LENGTH_LONG).show();
		} else {

			if(activity.loggedIn) {
				// An existing dialog is reused; only its settings and message are reapplied.
				if(activity.progressDialog == null)
					activity.progressDialog = new ProgressDialog(activity.context);

				activity.progressDialog.setCancelable(true);
				activity.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				activity.progressDialog.setMessage(activity.texts.sendingText);
				activity.progressDialog.show();

				// Without a sequence number one is fetched before posting
				if(activity.seqNo == 0) {
					SeqNoFetchTask seqNoFetchTask = new SeqNoFetchTask(activity, message, email);
					seqNoFetchTask.execute(new String[0]);
				} else {
					// The stored number is posted in decimal form, e.g. 12 becomes "12", with an
					// empty log.
					InquiryPostTask postTask = new InquiryPostTask(activity, activity.memberInfo.getMediaCode(), activity.memberInfo.getUsn(), message, email, Integer.toString(activity.seqNo), "");
					postTask.execute(new String[0]);
				}

				activity.tracker.trackEvent("click_send_cs", activity.campaignKey);
			} else {
				// For example, sender "user1" and message "hi" produce "[user1] hi".
				String emailMessage = String.format("[%s] %s", activity.senderName, message);
				activity.sendByEmail(activity.texts.inquiryTitle, emailMessage);
				activity.tracker.trackEvent("click_send_cs", activity.campaignKey);
			}
		}
	}
}
