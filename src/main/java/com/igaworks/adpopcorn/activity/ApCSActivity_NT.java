/*
 * Builds the inquiry form in code: a back button, a message field, an e-mail field, then send and
 * cancel buttons, with each click handed to its own listener class. memberInfo is static state
 * shared with ApOfferWallActivity_NT, which replaces it each time it loads a list. This screen
 * reads memberInfo once, in onCreate.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.cores.APTexts;
import com.igaworks.adpopcorn.cores.APTracker;

/**
 * The inquiry form, opened from the offer wall's customer-service button with the campaign key.
 * A signed-in member's inquiry is posted to the support server; anyone else sends it by mail.
 */
public class ApCSActivity_NT extends Activity {

	/** The member the ad server knows (from the offer list); null while nobody is signed in. */
	public static MemberInfo memberInfo;

	Context context;
	EditText messageField;
	EditText emailField;
	String campaignKey;
	String senderName;
	boolean loggedIn;
	int seqNo;
	ProgressDialog progressDialog;
	APTexts texts = new APTexts();
	APTracker tracker = new APTracker();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The offer wall passes its campaignKey field, which stays null until a campaign's details
		// have arrived. A null key becomes "unknown" here.
		campaignKey = getIntent().getStringExtra("campaignKey");
		if (campaignKey == null)
			campaignKey = "unknown";
		// Taken once at creation, so a list loaded later that changes memberInfo does not change
		// this screen.
		loggedIn = memberInfo != null;
		// The app's label, as the launcher shows it.
		senderName = getApplicationInfo().loadLabel(getPackageManager()).toString();

		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		form.addView(makeButton(texts.backText, new CsBackClickListener(this)));
		messageField = new EditText(context);
		messageField.setHint(texts.messageHint);
		messageField.setMinLines(4);
		form.addView(messageField);
		emailField = new EditText(context);
		emailField.setHint(texts.emailHint);
		emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		form.addView(emailField);
		form.addView(makeButton(texts.sendText, new SendInquiryClickListener(this)));
		form.addView(makeButton(texts.cancelText, new CsCancelClickListener(this)));
		setContentView(form);
	}

	private Button makeButton(String text, android.view.View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * matches() has to cover the whole text, so an empty field, or one with a trailing space,
	 * fails the check.
	 */
	boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Can be called when no progress dialog was ever made or when it is already closed.
	 */
	void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * ACTION_SENDTO with a mailto address offers only apps that handle mail; the subject and the
	 * body go in as extras.
	 */
	void sendByEmail(String title, String message) {
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@vendor.example"))
				.putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(mail);
	}

	/**
	 * Both fields are final, so a change of member means a new MemberInfo, which onListLoaded
	 * builds for each list.
	 */
	public static class MemberInfo {
		private final String mediaCode;
		private final String usn;

		public MemberInfo(String mediaCode, String usn) {
			this.mediaCode = mediaCode;
			this.usn = usn;
		}

		public String getMediaCode() {
			return mediaCode;
		}

		public String getUsn() {
			return usn;
		}
	}
}
