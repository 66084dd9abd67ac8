/*
 * Forwards web view load progress to the bridge activity's handler as a message with what 3 and
 * the value under the "progress" bundle key. These are the same code and key that
 * BridgeMessageHandler reads to update the progress dialog.
 */
package com.igaworks.adpopcorn.activity;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWebChromeClient extends WebChromeClient {
	final ApAbstractBridgeActivity bridgeActivity;
	ProgressWebChromeClient(ApAbstractBridgeActivity activity){
		this.bridgeActivity = activity;
	}
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		
		Message msgProgress = bridgeActivity.handler.obtainMessage();
		Bundle bundle = new Bundle();
		
		bundle.putInt("progress", newProgress);
		
		msgProgress.what = 3;
		msgProgress.setData(bundle);
		
		bridgeActivity.handler.sendMessage(msgProgress);
	}
}
