/*
 * On a long press, copies the text of the matching clipboardItems entry to the system clipboard
 * and shows it in a long toast. Positions at or beyond the list size do nothing. Returns false, so
 * the long click is not marked as consumed.
 */
package com.igaworks.adpopcorn.activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	ItemLongClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@SuppressWarnings("deprecation")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(offerWallActivity.clipboardItems.size() > position){
			String copyText = offerWallActivity.clipboardItems.get(position).getCopyText();
			// android.content.ClipboardManager exists from Honeycomb on; older releases only have
			// the deprecated android.text class, hence the suppressed warning.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

				android.content.ClipboardManager clipboard =
				(android.content.ClipboardManager) offerWallActivity.context.getSystemService(Context.CLIPBOARD_SERVICE);

				// getSystemService may return null, in which case the copy is skipped but the
				// toast is still shown.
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
