/*
 * Robolectric tests of ApBridgeActivity against a local AdServer serving example data, reached by
 * pointing SdkConfig.serverUrl at it. Popicon and inline pages are opened through
 * AlarmManagerService's request methods and started from the intent they queue; list mode is built
 * by hand with a campaign extra. The tests drive the page through the apBridge JavaScript
 * interface and the WebViewClient. They check the loaded URLs, the dialogs and whether the
 * activity finishes, polling with main-looper idling for work done off the main thread.
 */
package com.igaworks.adpopcorn.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import adserver.AdServer;

import com.fenrotor.demonghunter.AlarmManagerService;
import com.igaworks.adpopcorn.cores.SdkConfig;
import com.igaworks.adpopcorn.cores.common.ParcelItem;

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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ApBridgeActivityTest {
	private AdServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port; url() then gives the address the SDK must use.
		server = new AdServer(0, new File("example/adserver-data.json"));
		SdkConfig.serverUrl = server.url();
		app = RuntimeEnvironment.getApplication();
		// offerWallActivity is static, so it is cleared to keep one test's offer wall from
		// reaching the next.
		ApAbstractBridgeActivity.offerWallActivity = null;
	}

	@After
	public void tearDown() {
		// Stops the server so its port and threads do not outlive the test.
		server.stop();
	}

	private ApBridgeActivity start(Intent intent) {
		ApBridgeActivity activity = Robolectric.buildActivity(ApBridgeActivity.class, intent).setup().get();
		// Runs tasks posted during creation, such as the first page load and any join dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private ApBridgeActivity startPopicon() {
		// RequestAd2 queues the popicon intent on the application, and this method starts the
		// activity from that intent directly.
		AlarmManagerService.RequestAd2(app);
		return start(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Up to 100 rounds of 30 ms, about 3 s, idling the main looper after each sleep so results
	 * posted from background requests run before the next check.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String lastUrl(ApAbstractBridgeActivity activity) {
		// The page's callbacks are delivered as javascript: URLs, so the last loaded URL shows the
		// last callback.
		return shadowOf(activity.webView).getLastLoadedUrl();
	}

	private static ApAbstractBridgeActivity.AndroidBridgeEventHandler bridge(ApAbstractBridgeActivity activity) {
		// The activity registers its bridge handler under the name apBridge, which the page calls.
		return (ApAbstractBridgeActivity.AndroidBridgeEventHandler) shadowOf(activity.webView).getJavascriptInterface("apBridge");
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void popiconShowsThePageAndInlineAsksToJoinWithoutListButton() {
		ApBridgeActivity popicon = startPopicon();
		assertEquals(server.url() + "/event", lastUrl(popicon));
		assertNotNull(popicon.rootLayout.getParent());
		// Popicon mode shows the page at once with the list button and no join dialog; inline mode
		// hides the list button and asks first.
		assertEquals(View.VISIBLE, popicon.listButton.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		AlarmManagerService.RequestAd3(app);
		ApBridgeActivity inline = start(shadowOf(app).getNextStartedActivity());
		assertEquals(View.INVISIBLE, inline.listButton.getVisibility());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void listButtonOpensOfferWallAndCloseSlidesOutAndFinishes() {
		ApBridgeActivity activity = startPopicon();
		// The list button opens the offer wall with the list URL and finishes the bridge.
		activity.listButton.performClick();
		Intent wall = shadowOf(app).getNextStartedActivity();
		assertEquals(ApOfferWallActivity_NT.class.getName(), wall.getComponent().getClassName());
		assertEquals(server.url() + "/list", wall.getStringExtra("adpopcorn_json_list_url"));
		assertTrue(activity.isFinishing());

		activity = startPopicon();
		bridge(activity).close();
		// Close finishes only after a delayed slide-out, so the looper is run 500 ms ahead; the
		// web view is left blank.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(activity.isFinishing());
		assertEquals("about:blank", lastUrl(activity));
	}

	@Test
	public void listModeAsksToJoinTheCampaign() {
		// A campaign extra puts the activity in list mode: the dialog shows the campaign's title
		// and text, and the page layout is attached only after the positive button.
		Intent intent = new Intent(app, ApBridgeActivity.class)
				.putExtra("adpopcorn_event_url", server.url() + "/event")
				.putExtra("campaign", new ParcelItem("Gold", "Join to get 100 gold"));
		ApBridgeActivity activity = start(intent);
		AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Gold", shadowOf(join).getTitle().toString());
		assertEquals("Join to get 100 gold", latestMessage());
		assertNull(activity.rootLayout.getParent());
		click(join, AlertDialog.BUTTON_POSITIVE);
		assertNotNull(activity.rootLayout.getParent());

		activity = start(intent);
		// The negative button declines and finishes.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pageCallsReachTheirResults() throws Exception {
		final ApBridgeActivity activity = startPopicon();
		ApAbstractBridgeActivity.AndroidBridgeEventHandler bridge = bridge(activity);

		// The app's own package is installed, so the callback gets true.
		bridge.checkAppInstalled(app.getPackageName());
		waitFor(() -> "javascript:window.ap_cores.check_app_install_callback(true);".equals(lastUrl(activity)));

		// The server answers gold100 with Joined Gold; for the unknown key none the answer is
		// false with the server's error text, given through re_json_callback since this is the
		// again call.
		bridge.requestJson(server.url() + "/event/join?key=gold100");
		waitFor(() -> "javascript:window.ap_cores.json_callback(true, \"Joined Gold\");".equals(lastUrl(activity)));
		bridge.requestJsonAgain(server.url() + "/event/join?key=none");
		waitFor(() -> "javascript:window.ap_cores.re_json_callback(false, \"No event item none\");".equals(lastUrl(activity)));

		// A reward request ends in an alert with the server's reward text.
		bridge.completeReward(server.url() + "/event/reward?key=potion5");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Potion x 5 rewarded", latestMessage());

		bridge.showMessage("Ends on Sunday");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Ends on Sunday", latestMessage());
		click(message, AlertDialog.BUTTON_POSITIVE);
		assertFalse(message.isShowing());

		bridge.openList();
		assertEquals(ApOfferWallActivity_NT.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The reward popup reads name x amount (key), and dismissing it finishes the activity.
		bridge.showRewardPopup("Gold", "gold100", "100");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Gold x 100 (gold100)", latestMessage());
		assertFalse(activity.isFinishing());
		activity.popupDialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unreadableAnswerShowsAlertThatCloses() throws Exception {
		ApBridgeActivity activity = startPopicon();
		// A request to /missing must fail: the request-failed text is shown and its OK button
		// finishes the activity.
		bridge(activity).requestJson(server.url() + "/missing");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.texts.requestFailedText, latestMessage());
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pageStartDropsFragmentsAndFlagsEventPages() {
		ApBridgeActivity activity = startPopicon();
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();

		// A URL with a fragment is reloaded without it, while lastScheme keeps the full URL.
		client.onPageStarted(activity.webView, "http://host/page#top", null);
		assertEquals("http://host/page", lastUrl(activity));
		assertEquals("http://host/page#top", ApAbstractBridgeActivity.lastScheme);

		// An Event view URL lacking androidWebView=true is reloaded with it appended and is not
		// recorded yet.
		client.onPageStarted(activity.webView, "http://host/view/Event/a?id=1", null);
		assertEquals("http://host/view/Event/a?id=1&androidWebView=true", lastUrl(activity));
		assertEquals("http://host/page#top", ApAbstractBridgeActivity.lastScheme);

		// Once the flag is present the URL is recorded and a progress dialog shows until the page
		// finishes, when the field is set to null.
		client.onPageStarted(activity.webView, "http://host/view/Event/a?id=1&androidWebView=true", null);
		assertEquals("http://host/view/Event/a?id=1&androidWebView=true", ApAbstractBridgeActivity.lastScheme);
		assertTrue(activity.progressDialog.isShowing());
		client.onPageFinished(activity.webView, "http://host/view/Event/a?id=1&androidWebView=true");
		assertNull(activity.progressDialog);
	}
}
