/*
 * Same clipboard copy as ItemLongClickListener, but for the two-way list view. A long press at a
 * position within clipboardItems copies its text to the clipboard and shows it in a long toast.
 * False is returned, so the event is not consumed.
 */
package com.igaworks.adpopcorn.activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.igaworks.adpopcorn.jess.ui.TwoWayAdapterView;

class TwoWayItemLongClickListener implements TwoWayAdapterView.OnItemLongClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	TwoWayItemLongClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@SuppressWarnings("deprecation")
	@Override
	public boolean onItemLongClick(TwoWayAdapterView<?> parent, View view,
			int position, long id) {
		// A position at or past the size of clipboardItems is ignored instead of throwing.
		if(offerWallActivity.clipboardItems.size() > position){
			String copyText = offerWallActivity.clipboardItems.get(position).getCopyText();
			// The android.content clipboard exists from Honeycomb on; earlier releases only offer
			// the deprecated android.text class.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

				android.content.ClipboardManager clipboard =
				(android.content.ClipboardManager) offerWallActivity.context.getSystemService(Context.CLIPBOARD_SERVICE);

				if(clipboard!=null){

					clipboard.setText(copyText);

				}
			}else{
				android.text.ClipboardManager clipboard =
				(android.text.ClipboardManager) offerWallActivity.context.getSystemService(Context.CLIPBOARD_SERVICE);
				if(clipboard!=null){

					clipboard.setText(copyText);
				}
			}
			Toast.makeText(offerWallActivity.context, offerWallActivity.texts.copiedMessage+"\n: "  + copyText, Toast.LENGTH_LONG).show();
		}
		return false;
	}
}
