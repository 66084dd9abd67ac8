/*
 * Loads the ad server's offer list page by page through CampaignListTask, which reports back to
 * onListLoaded, and shows the campaigns and promotions as rows. Whether those rows form a list or
 * a grid is fixed by the orientation at creation. Answers to apiRequester's requests come back to
 * onRequestResult, sorted by request code. A campaign answer goes to showCampaign, which stores
 * that campaign's id, key, options and parameters in this activity's fields and then opens the
 * event page or a dialog. The option, overseas and participate listeners read those fields later,
 * so a campaign answer has to arrive before they run.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.activity.popup.PopupDialog;
import com.igaworks.adpopcorn.cores.APRequestHandler;
import com.igaworks.adpopcorn.cores.APTexts;
import com.igaworks.adpopcorn.cores.APTracker;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.ParcelItem;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.ClipboardItem;
import com.igaworks.adpopcorn.cores.model.Promotion;
import com.igaworks.adpopcorn.cores.task.CampaignListTask;
import com.igaworks.adpopcorn.jess.ui.TwoWayAbsListView;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer wall: the campaigns and promotions of the ad server's list below a top bar (title,
 * help, customer service, reload, close). In portrait the promotions make a row above a list of
 * campaigns that starts with a header row; in landscape one grid shows the campaigns, then the
 * promotions. Pages after the first are loaded as the last row comes into view.
 */
public class ApOfferWallActivity_NT extends Activity implements APRequestHandler.Listener, CampaignListTask.Listener {
	Context context;
	APTexts texts = new APTexts();
	APTracker tracker = new APTracker();
	APRequestHandler apiRequester = new APRequestHandler();

	String listUrl;
	int statusBarHeight;
	/** The last list answer. */
	JSONObject listData;
	List<Campaign> campaignList = new ArrayList<Campaign>();
	List<Promotion> promotionList = new ArrayList<Promotion>();
	/** One per row: in the list the header row comes first. */
	List<ClipboardItem> clipboardItems = new ArrayList<ClipboardItem>();
	/**
	 * Grid mode only: all the campaigns, then all the promotions, so a grid position below
	 * campaignList.size() is a campaign.
	 */
	List<Object> gridItems = new ArrayList<Object>();
	Campaign selectedCampaign;
	Promotion selectedPromotion;
	int campaignType;
	String campaignId, campaignKey, campaignName, campaignUrl;
	/**
	 * participateParams is taken from the campaign answer, and selectOption then appends the
	 * chosen option to it.
	 */
	String participateUrl, participateParams, promotionCategory;
	JSONArray campaignOptions;
	boolean overseas;
	String popupIconUrl, popupLogoUrl;
	/** The last page shown. */
	int currentPage;
	/** isLoading: the next page may be asked for (off while a page is on its way). */
	boolean isLoading, isLastPage, isRefreshing, gridMode, itemClicked;
	BaseAdapter gridAdapter, listAdapter;
	GridView promotionView;
	ProgressDialog progressDialog;
	/**
	 * campaignDialog is the dialog showCampaign built for the latest campaign; overseasDialog is
	 * the latest overseas prompt.
	 */
	Dialog campaignDialog, overseasDialog;
	PopupDialog popupDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		listUrl = getIntent().getStringExtra("adpopcorn_json_list_url");
		statusBarHeight = getIntent().getIntExtra("adpopcorn_statusbar_h", 0);
		// A status bar height of 0, which AlarmManagerService passes, also makes the screen
		// full-screen.
		if (statusBarHeight == 0) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Both are set up before AdPOPcornStyler.offerwall is read below, so the style values come
		// from the custom design.
		ImageLoader.init(this);
		AdPOPcornStyler.initCustomDesign(this);
		// Decided once here; onListLoaded and onParticipated both branch on it later.
		gridMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		AdPOPcornStyler.OfferwallStyle style = AdPOPcornStyler.offerwall;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(style.leftPadding, style.topPadding, style.rightPadding, style.bottomPadding);
		root.addView(makeTopBar(style));

		AbsListView items;
		if (gridMode) {
			TwoWayAbsListView grid = new TwoWayAbsListView(this);
			grid.setNumColumns(3);
			gridAdapter = new OfferAdapter(this, gridItems);
			grid.setAdapter(gridAdapter);
			final Handler campaignHandler = new CampaignItemClickHandler(this);
			final Handler promotionHandler = new PromotionMessageHandler(this);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Campaigns fill the first positions. For example, with 5 campaigns, position
					// 6 sends message 10001 with promotion index 1.
					if (position < campaignList.size()) {
						campaignHandler.obtainMessage(10000, position, 0).sendToTarget();
					} else {
						promotionHandler.obtainMessage(10001, position - campaignList.size(), 0).sendToTarget();
					}
				}
			});
			grid.setOnItemLongClickListener(new TwoWayItemLongClickListener(this));
			grid.setOnScrollListener(new InfiniteScrollListener(this));
			items = grid;
		} else {
			promotionView = new GridView(this);
			promotionView.setAdapter(new OfferAdapter(this, promotionList));
			promotionView.setOnItemClickListener(new PromotionItemClickListener(this));
			root.addView(promotionView);

			ListView list = new ListView(this);
			TextView header = new TextView(this);
			header.setText(texts.listHeaderText);
			header.setPadding(16, 16, 16, 16);
			// The header must be added before setAdapter, and it takes list position 0, so list
			// positions line up with clipboardItems, whose first entry is also the header.
			list.addHeaderView(header);
			listAdapter = new OfferAdapter(this, campaignList);
			list.setAdapter(listAdapter);
			list.setOnItemClickListener(new OfferItemClickListener(this));
			list.setOnItemLongClickListener(new ItemLongClickListener(this));
			final InfiniteScrollListener scrollListener = new InfiniteScrollListener(this);
			// The list's scroll events reach the same InfiniteScrollListener the grid uses, but
			// only through onScroll and without a view.
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) { }

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					scrollListener.onScroll(null, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			});
			items = list;
		}
		// Height 0 with weight 1 gives the rows all the height left over by the top bar, the
		// promotion row and the retry button.
		root.addView(items, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		Button emptyRetry = makeButton(texts.retryButton, 0, new EmptyRetryClickListener(this));
		root.addView(emptyRetry);
		// The retry button appears in place of the rows only while their adapter is empty.
		items.setEmptyView(emptyRetry);
		setContentView(root);

		// The first page loads behind a progress dialog that cannot be cancelled.
		reloadList();
	}

	private View makeTopBar(AdPOPcornStyler.OfferwallStyle style) {
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// The top bar's background comes from the style's color if one is set, otherwise from its
		// image, and otherwise from the theme color.
		if (style.BackgroundColor != 0) {
			bar.setBackgroundColor(style.BackgroundColor);
		} else if (style.BackgroundImage != 0) {
			bar.setBackgroundResource(style.BackgroundImage);
		} else {
			bar.setBackgroundColor(AdPOPcornStyler.themeStyle.themeColor);
		}
		TextView title = new TextView(this);
		// OFFERWALL_NO_TITLE leaves the bar without a title; an empty title falls back to the
		// default text.
		if (!style.Title.equals(style.OFFERWALL_NO_TITLE)) {
			title.setText(style.Title.length() > 0 ? style.Title : texts.offerwallTitle);
		}
		title.setTextColor(style.TitleColor != 0 ? style.TitleColor : Color.WHITE);
		title.setTextSize(20);
		title.setPadding(16, 0, 0, 0);
		// Width 0 with weight 1 lets the title take the free width and pushes the buttons to the
		// right edge.
		bar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		bar.addView(makeButton(texts.helpButton, 0, new PopupShowClickListener(this)));
		bar.addView(makeButton(texts.csButton, style.CSButtonImage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// campaignKey is null until a campaign has been shown, and the form then uses
				// "unknown".
				startActivity(new Intent(context, ApCSActivity_NT.class).putExtra("campaignKey", campaignKey));
			}
		}));
		bar.addView(makeButton(texts.reloadButton, style.RefreshButtonImage, new ReloadClickListener(this)));
		bar.addView(makeButton(texts.closeButton, style.CloseButtonImage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}));
		return bar;
	}

	/** A styled image takes the place of the word. */
	private Button makeButton(String text, int image, View.OnClickListener listener) {
		Button button = new Button(this);
		if (image != 0) {
			button.setBackgroundResource(image);
		} else {
			button.setText(text);
		}
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * An alert with a button for each label and listener that follow the message; a button runs
	 * its listener, then closes the alert.
	 */
	private AlertDialog buildDialog(String title, String message, Object... labelsAndListeners) {
		LinearLayout buttons = new LinearLayout(this);
		// The buttons row is set as the alert's view and takes the place of the alert's own
		// buttons.
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setView(buttons).create();
		// Arguments come in label and listener pairs. For example, ("Retry", r, "Close", c) gives
		// two buttons.
		for (int i = 0; i < labelsAndListeners.length; i += 2) {
			final View.OnClickListener listener = (View.OnClickListener) labelsAndListeners[i + 1];
			buttons.addView(makeButton((String) labelsAndListeners[i], 0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button's listener runs first, and only then is the alert dismissed, so a
					// dismiss listener such as showCampaign's fires after the choice has been
					// handled.
					listener.onClick(v);
					dialog.dismiss();
				}
			}));
		}
		return dialog;
	}

	/**
	 * Setting the field to null makes a second call do nothing, so showProgressDialog and
	 * onListLoaded can both call it.
	 */
	void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	void showProgressDialog(String message, boolean cancelable) {
		hideProgress();
		// Any open progress dialog is closed first, so only one shows at a time; this one is
		// indeterminate.
		progressDialog = ProgressDialog.show(this, null, message, true, cancelable);
	}

	/** With retry, the alert's retry button loads the list again. */
	void showAlert(String title, String message, boolean retry) {
		if (retry) {
			buildDialog(title, message, texts.retryButton, new ListRetryClickListener(this),
					texts.closeButton, new OfferWallCloseButtonListener(this)).show();
		} else {
			buildDialog(title, message, texts.confirmText, new OfferWallDismissClickListener(this)).show();
		}
	}

	/**
	 * With cancelable set to false, the back key cannot close the alert and only its two buttons
	 * can.
	 */
	void showErrorAlert(String title, String message, boolean cancelable) {
		AlertDialog alert = buildDialog(title, message, texts.retryButton, new OfferWallRetryClickListener(this),
				texts.cancelText, new OfferWallDialogCancelListener(this));
		alert.setCancelable(cancelable);
		alert.show();
	}

	/** Refresh: every page shown so far; otherwise the first page only. */
	void reload(boolean refresh) {
		// isRefreshing stays true until onListLoaded clears it, whether or not the load succeeded.
		isRefreshing = true;
		// With refresh after pages 1 to 3 have been shown, page 3 is asked for. Before any page,
		// currentPage is 0 and max makes it 1.
		new CampaignListTask(true, this, refresh ? Math.max(currentPage, 1) : 1, this).execute();
	}

	void reloadList() {
		// The progress dialog cannot be cancelled; onListLoaded hides it when its refresh flag is
		// set.
		showProgressDialog(texts.loadingMessage, false);
		reload(false);
	}

	/**
	 * Helper classes reach the task listener, which is this activity itself, through this method.
	 */
	CampaignListTask.Listener getTaskListener() {
		return this;
	}

	@Override
	public String getListUrl() {
		return listUrl;
	}

	@Override
	public void onListLoaded(boolean refresh, int page, JSONObject list) {
		// The progress dialog is hidden only for a refresh; a later page loads without one.
		isRefreshing = false;
		if (refresh) {
			hideProgress();
		}
		// A failed load shows an alert whose retry loads the list again; the rows already shown
		// stay.
		if (list == null) {
			showAlert(texts.listErrorTitle, texts.listErrorMessage, true);
			return;
		}
		listData = list;
		// The ad server names the member it knows; the inquiry form posts for that member.
		JSONObject member = list.optJSONObject("member");
		// memberInfo is replaced on each list, and becomes null when the list names no member.
		ApCSActivity_NT.memberInfo = member == null ? null : new ApCSActivity_NT.MemberInfo(member.optString("media_code"), member.optString("usn"));
		// A refreshed list replaces the rows; any other page is appended to them.
		if (refresh) {
			campaignList.clear();
			promotionList.clear();
		}
		JSONArray campaigns = list.optJSONArray("campaigns");
		for (int i = 0; campaigns != null && i < campaigns.length(); i++) {
			campaignList.add(new Campaign(campaigns.optJSONObject(i)));
		}
		JSONArray promotions = list.optJSONArray("promotions");
		for (int i = 0; promotions != null && i < promotions.length(); i++) {
			promotionList.add(new Promotion(promotions.optJSONObject(i)));
		}
		promotionCategory = list.optString("category");
		// last_page defaults to 1. For example, with last_page 4, page 2 leaves isLastPage false
		// and page 4 sets it.
		tracker.setLastPage(list.optInt("last_page", 1));
		currentPage = page;
		isLastPage = page >= tracker.getLastPage();
		// Loading the next page is allowed again now that this page is in.
		isLoading = true;

		// The rows are rebuilt from all loaded items, in the same order the rows show, with an
		// entry such as "Name (key)" for each campaign.
		clipboardItems.clear();
		if (!gridMode) {
			clipboardItems.add(new ClipboardItem(texts.listHeaderText));
		}
		for (Campaign campaign : campaignList) {
			clipboardItems.add(new ClipboardItem(campaign.getCampaignName() + " (" + campaign.getCampaignKey() + ")"));
		}
		if (gridMode) {
			for (Promotion promotion : promotionList) {
				clipboardItems.add(new ClipboardItem(promotion.getPromotionTitle()));
			}
			gridItems.clear();
			gridItems.addAll(campaignList);
			gridItems.addAll(promotionList);
		} else {
			// The promotions make one row above the campaigns.
			promotionView.setNumColumns(Math.max(1, promotionList.size()));
			((BaseAdapter) promotionView.getAdapter()).notifyDataSetChanged();
		}
		onParticipated(); // shows the rows
	}

	/** Takes the id, key, name and code of the campaign described. */
	void applyCampaignInfo(JSONObject info) {
		campaignId = info.optString("id");
		campaignKey = info.optString("key");
		campaignName = info.optString("name");
		setSelectedCampaignCode(info.optString("code"));
	}

	/** The code request 7 asks for. */
	void setSelectedCampaignCode(String code) {
		// The code is kept in apiRequester rather than in this activity.
		apiRequester.setCampaignCode(code);
	}

	/** Shows the rows again, with the joined marks. */
	void onParticipated() {
		if (gridMode) {
			gridAdapter.notifyDataSetChanged();
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Code 1 is a join request and code 13 has a link or coupon answer; any other code is handled
	 * as campaign details.
	 */
	@Override
	public void onRequestResult(int code, JSONObject answer) {
		// An answer without "result" counts as a failure, because optBoolean defaults to false.
		if (answer == null || !answer.optBoolean("result")) {
			String message = answer == null ? texts.requestFailedText : answer.optString("message");
			if (code == 1) {
				// A failed join offers retry, which repeats it as request 1004, or a way back.
				buildDialog(texts.participateErrorTitle, message, texts.retryButton, new ParticipateRetryClickListener(this, 1004),
						texts.backText, new OfferWallBackClickListener(this)).show();
			} else {
				showErrorAlert(texts.requestErrorTitle, message, true);
			}
		} else if (code == 1) {
			Toast.makeText(this, answer.optString("message"), Toast.LENGTH_SHORT).show();
		} else if (code == 13) {
			hideProgress();
			if (answer.optInt("type") == 1) {
				try {
					// When no app can open the link, startActivity throws, and the catch turns
					// that into an alert.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(answer.optString("link"))));
				} catch (Exception e) {
					showErrorAlert(answer.optString("title"), texts.requestFailedText, true);
				}
			} else {
				// Any answer other than type 1 is taken as a coupon, shown after the coupon text.
				buildDialog(answer.optString("title"), texts.couponMessage + answer.optString("coupon"),
						texts.confirmText, new OfferWallDismissClickListener(this)).show();
			}
		} else {
			showCampaign(answer);
		}
	}

	/**
	 * The answer of request 0 or 7. A campaign with a web page opens it on the event page; an
	 * overseas one asks first (after its option is chosen, when it has options); more than three
	 * options are listed, up to three are buttons of the campaign dialog.
	 */
	private void showCampaign(JSONObject details) {
		// info must be present: applyCampaignInfo reads it without a check.
		JSONObject info = details.optJSONObject("campaign");
		applyCampaignInfo(info);
		participateUrl = details.optString("participate_url");
		participateParams = details.optString("participate_params");
		// optJSONArray gives null when there are no options, and the branches below test for that
		// null.
		campaignOptions = details.optJSONArray("options");
		overseas = details.optBoolean("overseas");
		String eventUrl = details.optString("event_url");

		// The event URL is checked first, so a campaign that has one opens its page even when it
		// is overseas or has options.
		if (eventUrl.length() > 0) {
			ApAbstractBridgeActivity.offerWallActivity = this;
			// These extras are the ones ApAbstractBridgeActivity.onCreate reads; the ParcelItem
			// becomes the title and subtitle of its join alert.
			startActivity(new Intent(this, ApBridgeActivity.class)
					.putExtra("adpopcorn_event_url", eventUrl)
					.putExtra("adpopcorn_json_list_url", listUrl)
					.putExtra("adpopcorn_statusbar_h", statusBarHeight)
					.putExtra("campaign", new ParcelItem(campaignName, info.optString("description"))));
			hideProgress();
		} else if (overseas && campaignOptions == null) {
			showOverseasDialog(new OverseasDialogDismissListener(this));
		} else if (campaignOptions != null && campaignOptions.length() > 3) {
			String[] names = new String[campaignOptions.length()];
			for (int i = 0; i < names.length; i++) {
				names[i] = campaignOptions.optString(i);
			}
			campaignDialog = new AlertDialog.Builder(this).setTitle(campaignName)
					.setItems(names, new OptionDialogClickListener(this))
					.setOnDismissListener(new OptionDialogDismissListener(this)).show();
		} else {
			List<Object> buttons = new ArrayList<Object>();
			if (campaignOptions == null) {
				buttons.add(texts.joinText);
				buttons.add(new ParticipateClickListener(this));
			} else {
				View.OnClickListener[] optionListeners = {new OfferWallOptionClickListener(this),
						new OfferWallSecondActionClickListener(this), new OfferWallThirdActionClickListener(this)};
				// With at most three options, option i gets the i-th listener, and the length
				// check above keeps i below 3.
				for (int i = 0; i < campaignOptions.length(); i++) {
					buttons.add(campaignOptions.optString(i));
					buttons.add(optionListeners[i]);
				}
			}
			// Only campaigns of the tstore store get the download guide button, placed before
			// cancel.
			if ("tstore".equals(info.optString("store"))) {
				buttons.add(texts.downloadGuideButton);
				buttons.add(new DownloadGuideClickListener(this));
			}
			buttons.add(texts.cancelText);
			buttons.add(new OfferWallCancelClickListener(this));
			// The dialog's message is the campaign's description, with its reward on the next
			// line.
			campaignDialog = buildDialog(campaignName, info.optString("description") + "\n" + info.optString("reward"), buttons.toArray());
			// The dismiss listener runs after whichever button closed the dialog.
			campaignDialog.setOnDismissListener(new ConfirmDialogDismissListener(this));
			campaignDialog.show();
		}
	}

	private void showOverseasDialog(DialogInterface.OnDismissListener onDismiss) {
		overseasDialog = buildDialog(texts.overseasTitle, campaignName + "\n" + texts.overseasMessage,
				texts.joinText, new OverseasConfirmClickListener(this), texts.cancelText, new OverseasCancelClickListener(this));
		overseasDialog.setOnDismissListener(onDismiss);
		overseasDialog.show();
	}

	/** Joins with the chosen option. */
	void selectOption(int which) {
		// The option is URL-encoded. For example, "Red & Blue" adds "&option=Red%20%26%20Blue".
		participateParams = participateParams + "&option=" + Uri.encode(campaignOptions.optString(which));
		if (overseas) {
			// An overseas campaign is asked about after the choice, with a dismiss listener
			// different from the one used when there are no options.
			showOverseasDialog(new OverseasConfirmDismissListener(this));
		} else {
			// Joins straight away, as if the join button had been pressed, with no view passed.
			new ParticipateClickListener(this).onClick(null);
		}
	}

	void selectOptionA() {
		selectOption(0);
	}

	void selectOptionB() {
		selectOption(1);
	}

	void selectOptionC() {
		selectOption(2);
	}

	/** The help popup's images come with the list: before a list has come there is no popup. */
	void loadPopupData() {
		popupIconUrl = listData.optString("help_icon");
		popupLogoUrl = listData.optString("help_logo");
	}

	void closePopup() {
		// Setting the field to null lets repeated calls do nothing.
		if (popupDialog != null) {
			popupDialog.dismiss();
			popupDialog = null;
		}
	}

	void sendHelpMail(String address) {
		try {
			startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))
					.putExtra(Intent.EXTRA_SUBJECT, texts.helpMailSubject));
		} catch (Exception e) {
			// When no app can handle the mailto address, a short failure message is shown instead.
			Toast.makeText(this, texts.requestFailedText, Toast.LENGTH_SHORT).show();
		}
	}

	void showChatcaseMail(String address) {
		// Sends the same help mail as sendHelpMail, to the given address.
		sendHelpMail(address);
	}
}
