/*
 * On click, opens a fixed download-guide web page through the activity's context. If starting the
 * activity fails, for example because no app can handle the view intent, an error alert is shown
 * instead.
 */
package com.igaworks.adpopcorn.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DownloadGuideClickListener implements View.OnClickListener {
	final ApOfferWallActivity_NT offerWallActivity;
	
	DownloadGuideClickListener(ApOfferWallActivity_NT activity){
		this.offerWallActivity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://m.tstore.co.kr/mobilepoc/etc/downloadGuide.omp"));
		
		try {
			offerWallActivity.context.startActivity(intent);
		} catch (Exception e) {
			offerWallActivity.showErrorAlert(offerWallActivity.texts.downloadErrorTitle, offerWallActivity.texts.downloadErrorMessage, true);
			e.printStackTrace();
		}
		
		// Reached after both the success path and the failure path, so the progress UI is always
		// hidden.
		offerWallActivity.hideProgress();
	}
}
