package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.BaseAdapter;

import com.igaworks.adpopcorn.activity.popup.PopupDialog;
import com.igaworks.adpopcorn.cores.APRequestHandler;
import com.igaworks.adpopcorn.cores.APTexts;
import com.igaworks.adpopcorn.cores.APTracker;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.ClipboardItem;
import com.igaworks.adpopcorn.cores.model.Promotion;
import com.igaworks.adpopcorn.cores.task.CampaignListTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer wall (skeleton).
 */
public class ApOfferWallActivity_NT extends Activity implements APRequestHandler.Listener, CampaignListTask.Listener {
	Context context = this;
	APTexts texts = new APTexts();
	APTracker tracker = new APTracker();
	APRequestHandler apiRequester = new APRequestHandler();

	String listUrl;
	List<Campaign> campaignList = new ArrayList<Campaign>();
	List<Promotion> promotionList = new ArrayList<Promotion>();
	List<ClipboardItem> clipboardItems = new ArrayList<ClipboardItem>();
	Campaign selectedCampaign;
	Promotion selectedPromotion;
	int campaignType;
	String campaignId, campaignKey, campaignName, campaignUrl;
	String participateUrl, participateParams, promotionCategory;
	String popupIconUrl, popupLogoUrl;
	int currentPage;
	boolean isLoading, isLastPage, isRefreshing, gridMode, itemClicked;
	BaseAdapter gridAdapter, listAdapter;
	Dialog campaignDialog, overseasDialog;
	PopupDialog popupDialog;

	void hideProgress() { }
	void showProgressDialog(String message, boolean cancelable) { }
	void showAlert(String title, String message, boolean retry) { }
	void showErrorAlert(String title, String message, boolean cancelable) { }
	void reload(boolean refresh) { }
	void reloadList() { }
	void selectOption(int which) { }
	void selectOptionA() { }
	void selectOptionB() { }
	void selectOptionC() { }
	void applyCampaignInfo(JSONObject info) { }
	void setSelectedCampaignCode(String code) { }
	void onParticipated() { }
	CampaignListTask.Listener getTaskListener() { return this; }
	void loadPopupData() { }
	void closePopup() { }
	void sendHelpMail(String address) { }
	void showChatcaseMail(String address) { }

	@Override
	public String getListUrl() { return listUrl; }
	@Override
	public void onListLoaded(boolean refresh, int page, JSONObject list) { }
	@Override
	public void onRequestResult(int code, JSONObject answer) { }
}
