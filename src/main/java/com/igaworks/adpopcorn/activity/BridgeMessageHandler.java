/*
 * Dispatches messages on msg.what to the bridge activity. Code 0 logs the error text in msg.obj.
 * Codes 1, 2 and 4 pass the string in msg.obj to three separate JSON result methods. Code 3 sets
 * the progress dialog from a "progress" int in the message bundle. Code 50 copies reward item
 * fields from the bundle and then shows the success popup. Other codes are ignored.
 */
package com.igaworks.adpopcorn.activity;

import android.os.Handler;
import android.os.Message;

class BridgeMessageHandler extends Handler {
	final ApAbstractBridgeActivity bridgeActivity;
	
	BridgeMessageHandler(ApAbstractBridgeActivity activity){
		this.bridgeActivity = activity;
	}
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 0: // exception
			if(msg.obj!=null){
				bridgeActivity.logger.log("[ADPOPCORN]", "[BRIDGE] Thread Handler error catch! "+msg.obj.toString(), 0);
			}
			break;
		case 1:
			// msg.obj must be a String or null here; any other type throws ClassCastException out
			// of handleMessage.
			bridgeActivity.getJsonParserResult((String)msg.obj);
			break;
		case 2:
			bridgeActivity.getRewardComplteJsonParseResult((String)msg.obj);
			break;
		case 3:
			try {
				// Updates only while the dialog exists and is showing, so progress messages that
				// arrive after it is dismissed are dropped.
				if(bridgeActivity.progressDialog!=null && bridgeActivity.progressDialog.isShowing()){
					bridgeActivity.progressDialog.setProgress(msg.getData().getInt("progress"));
				}
			} catch (Exception e) {
				bridgeActivity.logger.logWithStackTrace("[ADPOPCORN]", e.getStackTrace(), bridgeActivity.progressDialog+":: webView progress dialog setProgress error : "+e, 0);
				e.printStackTrace();
			}
			break;
		case 4: bridgeActivity.getReJsonParserResult((String)msg.obj); break;
		case 50:
			// Bundle.getString returns null for a missing key, so absent keys leave these fields
			// null when ShowSuccessPopupDialog runs.
			bridgeActivity.rewardItemName = msg.getData().getString("itemName");
			bridgeActivity.rewardItemKey = msg.getData().getString("itemKey");
			bridgeActivity.rewardItemQuantity = msg.getData().getString("itemQuantity");
			bridgeActivity.ShowSuccessPopupDialog();
			break;
		default:
			break;
		}
	}
}
