/*
 * Drives the offer wall activity end to end under Robolectric against a local AdServer that serves
 * example/adserver-data.json. start() calls AlarmManagerService.RequestAd and builds the activity
 * from the intent that call started, so the wall opens the same way the app opens it; open() then
 * waits for page one. Loading and joining finish asynchronously, so waitFor alternates short
 * sleeps with 50 ms of main-looper time until its condition holds. Views are found by walking the
 * view tree for a TextView with an exact text. The tests read and set the activity's fields
 * directly, and check the "participateFlag" preferences for stored joins.
 */
package com.igaworks.adpopcorn.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import adserver.AdServer;

import com.fenrotor.demonghunter.AlarmManagerService;
import com.igaworks.adpopcorn.activity.popup.PopupDialog;
import com.igaworks.adpopcorn.cores.SdkConfig;
import com.igaworks.adpopcorn.cores.common.ParcelItem;
import com.igaworks.adpopcorn.cores.model.Campaign;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApOfferWallActivityTest {
	/**
	 * The same file is read again when a test restarts the server on its old port.
	 */
	private static final File DATA = new File("example/adserver-data.json");
	private AdServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new AdServer(0, DATA);
		SdkConfig.serverUrl = server.url();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
		// debugMode is static and the landscape test turns it on, so it is reset here to keep the
		// extra logging out of later tests.
		SdkConfig.debugMode = false;
	}

	private static void idle() {
		// idleFor also moves the looper clock forward 50 ms, so tasks posted with a short delay
		// run too, not only tasks that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The loop gives up after 100 rounds of a 30 ms sleep plus an idle, about three seconds,
		// and the final assert then fails the test instead of letting it hang.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(30);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private ApOfferWallActivity_NT start() {
		AlarmManagerService.RequestAd(app);
		return Robolectric.buildActivity(ApOfferWallActivity_NT.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private ApOfferWallActivity_NT open() throws Exception {
		ApOfferWallActivity_NT wall = start();
		// currentPage stays 0 until the first page has loaded.
		waitFor(() -> wall.currentPage > 0);
		return wall;
	}

	private static View root(ApOfferWallActivity_NT wall) {
		return wall.getWindow().getDecorView();
	}

	/** The campaigns' list (below the top bar and the promotions) or the grid (below the top bar). */
	private static AbsListView items(ApOfferWallActivity_NT wall) {
		ViewGroup content = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		// In list mode the content holds the top bar, the promotions and the list, so the list is
		// child 2; in grid mode the grid follows the top bar directly as child 1.
		return (AbsListView) content.getChildAt(wall.gridMode ? 1 : 2);
	}

	private static void scrollToEnd(AbsListView items) {
		// Selecting the last row is how the tests reach the end of the list, which is what asks
		// for the next page.
		items.setSelection(items.getCount() - 1);
		idle();
	}

	private static ApOfferWallActivity_NT onPageTwo(ApOfferWallActivity_NT wall) throws Exception {
		scrollToEnd(items(wall));
		// Per the asserts, page one brings 4 campaigns and page two the other 2, so page 2 is the
		// last.
		waitFor(() -> wall.currentPage == 2);
		return wall;
	}

	private static void tap(ApOfferWallActivity_NT wall, int position) {
		// In list mode position 0 is a header row, so campaigns start at position 1; the grid has
		// no header.
		items(wall).performItemClick(null, position, position);
		idle();
	}

	private static View find(View view, String text) {
		// The search is depth-first and returns the first match in child order; when no view
		// matches it returns null, so click() then fails the test with a NullPointerException.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private static void click(View root, String label) {
		find(root, label).performClick();
		idle();
	}

	private static void click(Dialog dialog, String label) {
		click(dialog.getWindow().getDecorView(), label);
	}

	private static String alertMessage() {
		// String.valueOf turns a null message into "null", so a waitFor that compares messages
		// keeps polling instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static boolean flag(Context context, String campaignId) {
		// A join that keeps a flag writes true under the campaign id; a missing entry reads as
		// false.
		return context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE).getBoolean(campaignId, false);
	}

	private static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listShowsPageOneThenScrollingLoadsPagesUpToTheLast() throws Exception {
		ApOfferWallActivity_NT wall = open();
		assertEquals(4, wall.campaignList.size());
		assertNotNull(find(root(wall), "Free rewards"));
		assertNotNull(find(items(wall), "Fishing Saga\n500 gold"));
		assertNotNull(find(wall.promotionView, "Welcome coupon"));

		// While a reload runs, scrolling asks for nothing and paging stops.
		wall.isRefreshing = true;
		scrollToEnd(items(wall));
		assertTrue(wall.isLastPage);
		assertEquals(1, wall.currentPage);

		// The scroll above set isLastPage, so both flags have to be reset by hand before paging
		// can go on.
		wall.isRefreshing = false;
		wall.isLastPage = false;
		onPageTwo(wall);
		assertEquals(6, wall.campaignList.size());
		assertTrue(wall.isLastPage);
		scrollToEnd(items(wall));
		// A scroll past the last page must not load anything; the pause gives any such request
		// time to arrive before the page and the size are checked again.
		Thread.sleep(200);
		idle();
		assertEquals(2, wall.currentPage);
		assertEquals(6, wall.campaignList.size());
	}

	@Test
	public void tapOpensCampaignDialogAndJoiningStoresTheFlagForTypes3479Only() throws Exception {
		ApOfferWallActivity_NT wall = open();
		tap(wall, 0); // the header row
		// The header opens nothing, so no progress dialog is ever created.
		assertNull(wall.progressDialog);

		tap(wall, 1);
		waitFor(() -> wall.campaignDialog != null);
		assertEquals("Fishing Saga", wall.campaignName);
		click(wall.campaignDialog, "Join");
		waitForToast("You joined Fishing Saga");
		assertTrue(flag(wall, "cmp101"));
		// After a join the row's text gains " (joined)".
		assertNotNull(find(items(wall), "Fishing Saga\n500 gold (joined)"));

		// Type 2 with three options: the second option's button joins with it, and stores no flag.
		tap(wall, 2);
		waitFor(() -> wall.campaignDialog != null);
		// The option's label is sent as the option parameter, and the server's reply repeats it in
		// brackets after the name.
		click(wall.campaignDialog, "One Store");
		waitForToast("You joined Rune Quest (One Store)");
		assertFalse(flag(wall, "cmp102"));

		// Type 9 goes through request 7, by the campaign's code.
		tap(wall, 3);
		waitFor(() -> wall.campaignDialog != null);
		// With a code parameter the server looks the campaign up by its code among type-9
		// campaigns only.
		assertEquals("Daily bonus", wall.campaignName);
		click(wall.campaignDialog, "Join");
		waitForToast("You joined Daily bonus");
		assertTrue(flag(wall, "cmp103"));
	}

	@Test
	public void overseasCampaignAsksBeforeJoining() throws Exception {
		ApOfferWallActivity_NT wall = open();
		tap(wall, 4);
		waitFor(() -> wall.overseasDialog != null);
		// The details mark this campaign as overseas, so a confirmation comes first and no
		// campaign dialog opens until it is accepted.
		assertNull(wall.campaignDialog);
		click(wall.overseasDialog, "Cancel");
		// Cancel clears the dialog field and sends no join, so no flag is stored.
		assertNull(wall.overseasDialog);
		assertFalse(flag(wall, "cmp104"));

		tap(wall, 4);
		waitFor(() -> wall.overseasDialog != null);
		click(wall.overseasDialog, "Join");
		waitForToast("You joined Tokyo Metro Guide");
		assertTrue(flag(wall, "cmp104"));
	}

	@Test
	public void webPageCampaignOpensTheEventPageAndRefusedJoinOffersRetry1004() throws Exception {
		ApOfferWallActivity_NT wall = onPageTwo(open());
		// The static field is cleared first, so the wait below can only pass once this tap has set
		// it again.
		ApAbstractBridgeActivity.offerWallActivity = null;
		tap(wall, 5);
		waitFor(() -> ApAbstractBridgeActivity.offerWallActivity == wall);
		Intent event = shadowOf(app).getNextStartedActivity();
		assertEquals(ApBridgeActivity.class.getName(), event.getComponent().getClassName());
		// The event URL is the event_url that the server adds to the details of a web-page
		// campaign; the list URL is the server's /list.
		assertEquals(server.url() + "/event?campaign=k105", event.getStringExtra("adpopcorn_event_url"));
		assertEquals(server.url() + "/list", event.getStringExtra("adpopcorn_json_list_url"));
		assertEquals("Summer festival", ((ParcelItem) event.getParcelableExtra("campaign")).title);

		// Four options are listed; the closed campaign refuses, and retry drops the flag and reloads.
		tap(wall, 6);
		waitFor(() -> wall.campaignDialog != null);
		// This campaign's options appear as a list dialog; item 1 is the second option.
		shadowOf((AlertDialog) wall.campaignDialog).clickOnItem(1);
		// The flag is already stored when the item is clicked, before the server refuses the join
		// with "<name> is closed".
		assertTrue(flag(wall, "cmp106"));
		waitFor(() -> alertMessage().equals("Closed beta is closed"));
		// The first row object is kept so that the reload can be detected by identity: Retry
		// rebuilds the list with new objects, and the total is still 6.
		Campaign shown = wall.campaignList.get(0);
		click(ShadowAlertDialog.getLatestAlertDialog(), "Retry");
		assertFalse(flag(wall, "cmp106"));
		waitFor(() -> wall.campaignList.get(0) != shown);
		assertEquals(6, wall.campaignList.size());
	}

	@Test
	public void longPressCopiesTheRowsText() throws Exception {
		ApOfferWallActivity_NT wall = open();
		AbsListView list = items(wall);
		// The listener is called directly with position 1, the first campaign after the header,
		// and copies "name (key)".
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Fishing Saga (k101)", clipboard.getText().toString());
		assertEquals("Copied\n: Fishing Saga (k101)", ShadowToast.getTextOfLatestToast());
		// a position past the copied rows copies nothing
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, wall.clipboardItems.size(), 0));
	}

	@Test
	public void helpPopupMailsAndCustomerServiceOpensTheInquiryForm() throws Exception {
		ApOfferWallActivity_NT wall = open();
		// While listData is set, "?" opens a PopupDialog.
		click(root(wall), "?");
		PopupDialog popup = (PopupDialog) ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		click(popup, "Close");
		assertFalse(popup.isShowing());

		click(root(wall), "?");
		// "Send mail" dismisses the popup, clears popupDialog and starts a mailto intent.
		click(ShadowDialog.getLatestDialog(), "Send mail");
		assertNull(wall.popupDialog);
		assertEquals("mailto:support@vendor.example", shadowOf(app).getNextStartedActivity().getDataString());

		// Without a list there is no popup: the help mail is offered instead.
		wall.listData = null;
		click(root(wall), "?");
		assertEquals("mailto:help@vendor.example", shadowOf(app).getNextStartedActivity().getDataString());

		// Tapping row 1 first makes the first campaign current, so "Help desk" passes its key k101
		// to the inquiry form.
		tap(wall, 1);
		click(root(wall), "Help desk");
		Intent inquiry = shadowOf(app).getNextStartedActivity();
		assertEquals(ApCSActivity_NT.class.getName(), inquiry.getComponent().getClassName());
		assertEquals("k101", inquiry.getStringExtra("campaignKey"));
		// the member the ad server named with the list is the form's signed-in member
		assertEquals("u1001", ApCSActivity_NT.memberInfo.getUsn());
	}

	@Test
	public void promotionTapOpensItsLinkOrShowsItsCoupon() throws Exception {
		ApOfferWallActivity_NT wall = open();
		// The server's promotion answer carries a link for type 1 and a coupon otherwise: position
		// 0 opens its link in another activity, and position 1 shows its coupon in an alert.
		wall.promotionView.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("https://fans.demonhunter.example", shadowOf(app).getNextStartedActivity().getDataString());

		wall.promotionView.performItemClick(null, 1, 1);
		waitFor(() -> alertMessage().equals("Your coupon: WELCOME-DH"));
	}

	@Test
	public void serverDownGivesTheRetryAlertAndRetryReloads() throws Exception {
		// Everything up to the last colon is stripped to get the port, so the restarted server
		// listens where SdkConfig.serverUrl already points.
		int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
		server.stop();
		// start() is used rather than open(), because currentPage never becomes positive while
		// loading fails.
		ApOfferWallActivity_NT wall = start();
		waitFor(() -> alertMessage().equals("The list could not be loaded."));
		assertTrue(wall.campaignList.isEmpty());

		server = new AdServer(port, DATA);
		click(ShadowAlertDialog.getLatestAlertDialog(), "Retry");
		// Retry loads page one again, which holds 4 campaigns.
		waitFor(() -> wall.campaignList.size() == 4);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeGridShowsCampaignsThenPromotions() throws Exception {
		ApOfferWallActivity_NT wall = onPageTwo(open());
		// The land qualifier turns on gridMode, so position 0 is the first campaign, since the
		// grid has no header.
		assertTrue(wall.gridMode);
		SdkConfig.debugMode = true; // the tracker writes to the log in debug mode
		tap(wall, 0);
		waitFor(() -> wall.campaignDialog != null);
		assertEquals("k101", wall.campaignKey);
		assertTrue(ShadowLog.getLogsForTag("[ADPOPCORN]").stream().anyMatch(log -> log.msg.equals("track click_special_campaign : cmp101")));

		AbsListView grid = items(wall);
		// After page two the grid holds 6 campaigns at positions 0 to 5, followed by the
		// promotions, so position 6 is the first promotion and its copied text is the title alone.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 6, 6);
		assertEquals("Copied\n: Demon Hunter fan site", ShadowToast.getTextOfLatestToast());
		tap(wall, 7);
		waitFor(() -> alertMessage().equals("Your coupon: WELCOME-DH"));
	}
}
