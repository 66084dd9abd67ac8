/*
 * Builds the help popup's whole layout in code inside the constructor. From top to bottom it has a
 * bar with a logo and an "X" button, a 96-pixel icon, a 20-sp title, the message, and a row
 * holding the confirm and cancel buttons. The caller passes all texts, image addresses and the
 * three click listeners. The dialog adds no dismiss behavior of its own to any button.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.ImageLoader;

/**
 * The offer wall's help popup: a logo with a close button, an icon, a title, a message and two
 * buttons (confirm, cancel).
 */
public class PopupDialog extends Dialog {

	public PopupDialog(Context context, String iconUrl, String title, String message,
			String confirm, View.OnClickListener confirmListener,
			String cancel, View.OnClickListener cancelListener,
			String logoUrl, View.OnClickListener closeListener) {
		super(context);
		// Must run before setContentView, as the platform requires for window features; it drops
		// the dialog's title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);

		LinearLayout logoBar = new LinearLayout(context);
		// A width of 0 with weight 1 lets the logo take all the width the close button leaves.
		logoBar.addView(image(context, logoUrl), new LinearLayout.LayoutParams(0, 96, 1));
		logoBar.addView(button(context, "X", closeListener));
		layout.addView(logoBar);

		layout.addView(image(context, iconUrl), new LinearLayout.LayoutParams(96, 96));
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(20);
		layout.addView(titleView);
		TextView messageView = new TextView(context);
		messageView.setText(message);
		layout.addView(messageView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(button(context, confirm, confirmListener));
		buttons.addView(button(context, cancel, cancelListener));
		layout.addView(buttons);

		setContentView(layout);
	}

	private static ImageView image(Context context, String url) {
		ImageView view = new ImageView(context);
		// A null or empty address leaves the image view blank and skips ImageLoader.
		if (url != null && url.length() > 0) {
			ImageLoader.show(url, view);
		}
		return view;
	}

	private static Button button(Context context, String text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}
}
