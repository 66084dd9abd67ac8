/*
 * On a promotion tap, shows the loading dialog and stores the tapped entry as selectedPromotion.
 * It then tracks a link-type event when the entry's type is 1 and a coupon-type event otherwise,
 * both keyed by title. Finally it sends request 13 with promotionCategory and the promotion URL.
 */
package com.igaworks.adpopcorn.activity;

import android.view.View;
import android.widget.AdapterView;

class PromotionItemClickListener implements AdapterView.OnItemClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	PromotionItemClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Exceptions are printed and swallowed; a bad position throws at get, so no selection
		// change and no request happen.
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
	}
}
