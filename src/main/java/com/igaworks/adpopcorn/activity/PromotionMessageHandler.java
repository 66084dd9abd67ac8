/*
 * Message-driven counterpart of PromotionItemClickListener. For what 10001, arg1 is the promotion
 * position, and the same steps run: loading dialog, selectedPromotion, link- or coupon-type
 * tracking, then request 13 with promotionCategory and the URL. Other codes are ignored.
 */
package com.igaworks.adpopcorn.activity;

import android.os.Handler;
import android.os.Message;

class PromotionMessageHandler extends Handler {
	final ApOfferWallActivity_NT offerWallActivity;
	
	PromotionMessageHandler(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 10001:
			int position = msg.arg1;
			// Exceptions are only printed; an out-of-range arg1 throws at get, so
			// selectedPromotion keeps its previous value and no request is sent.
			try {
				offerWallActivity.showProgressDialog(offerWallActivity.texts.loadingMessage, false);
				offerWallActivity.selectedPromotion = offerWallActivity.promotionList.get(position);
				String promotionUrl = offerWallActivity.promotionList.get(position).getPromotionUrl();
				String promotionTitle = offerWallActivity.promotionList.get(position).getPromotionTitle();
				if(offerWallActivity.promotionList.get(position).getPromotionType() == 1){
					offerWallActivity.tracker.trackEvent("click_linktype_promotion",
							promotionTitle);
				}else{
					offerWallActivity.tracker.trackEvent("click_coupontype_promotion",
							promotionTitle);
				}
					
				offerWallActivity.apiRequester.request(13, offerWallActivity.promotionCategory,promotionUrl,offerWallActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
