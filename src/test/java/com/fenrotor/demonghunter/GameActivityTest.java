/*
 * Runs MainActivity under Robolectric, calls its methods directly and checks the results through
 * shadows. The checked effects are permission requests and toasts, started activities and
 * services, registered receivers, the WebView, and the lines written under the "UnityPlayer" log
 * tag, which told() gathers. Each test builds its activity with start(), which sets it up and
 * drains the main looper. answer() delivers a reply to the pending permission request the way the
 * system does. Time-check threads started by a test's activities are switched off after every
 * test.
 */
package com.fenrotor.demonghunter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fenrotor.common.EarPhoneManagerBroadcastReceiver;
import com.fenrotor.common.RingerManagerBroadcastReceiver;
import com.fenrotor.common.TelephonyManagerBroadcastReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

/** The game activity's own jobs, called as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * The storage group, which a fresh start asks for first: read and then write external storage.
	 */
	static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Shared by every activity a test starts, so permissions granted on it carry over to later
	 * start() calls in the same test.
	 */
	Application app = RuntimeEnvironment.getApplication();

	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs whatever the activity posted to the main thread during setup before any check.
		shadowOf(Looper.getMainLooper()).idle();
		// Forgets activities started during setup, so getNextStartedActivity shows only what the
		// test itself triggers.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return activity;
	}

	/** Ends the time checks that the test's activities started, so that none sees the next test's clock. */
	@After
	public void endTimeChecks() {
		// Scans every live thread, so time checks are stopped even when a test called start() more
		// than once.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof CheckTimeThread) ((CheckTimeThread)thread).Enable(false);
	}

	static String told() {
		StringBuilder lines = new StringBuilder();
		// Keeps only each entry's message, one per line in log order; tests match the end of this
		// text to check the latest report.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) lines.append(item.msg).append('\n');
		return lines.toString();
	}

	/** Answers the pending permission request as the system does. */
	void answer(MainActivity activity, boolean granted) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		// Every permission of the request gets the same result, so a group is granted or denied as
		// a whole.
		Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		// Granting on the app as well makes later permission checks see the grant, so a following
		// start() does not ask for this group again.
		if (granted) shadowOf(app).grantPermissions(request.requestedPermissions);
		// The who string routes the reply to the activity's permission result handling, under the
		// request's own code.
		shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
				new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
						.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
		// Lets the activity's reaction, such as its next request and toast, run before the test
		// checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String[] asked(MainActivity activity) {
		return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
	}

	static WebView webView(MainActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Depends on the layout nesting: the WebView is the first child of the content view's
		// first child, and every WebView check breaks if that nesting changes.
		return (WebView)((ViewGroup)content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void startSetsUpWebViewTimeCheckServiceReceiversAndAsksStorage() { // G1
		MainActivity activity = start();
		// The WebView starts hidden; updateWebView shows it.
		assertEquals(View.GONE, webView(activity).getVisibility());
		assertTrue(activity.mCT.isAlive());
		assertEquals(new ComponentName(activity, AlarmManagerService.class), shadowOf(app).getNextStartedService().getComponent());
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).get(0) instanceof EarPhoneManagerBroadcastReceiver);
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)).get(0) instanceof RingerManagerBroadcastReceiver);
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.intent.action.PHONE_STATE")).get(0) instanceof TelephonyManagerBroadcastReceiver);
		// The toast numbers the missing groups, so a fresh start with nothing granted shows 1 of
		// 3.
		assertEquals("1/3\n" + activity.getString(R.string.txt_check_permission_storage), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(STORAGE, asked(activity));
	}

	@Test
	public void permissionWalkAsksEachMissingGroupOnceInOrderCountingOnlyMissingOnes() {
		MainActivity activity = start();
		answer(activity, true);
		// Granting storage moves the walk on to the account group, counted 2 of 3.
		assertEquals("2/3\n" + activity.getString(R.string.txt_check_permission_account), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[]{Manifest.permission.GET_ACCOUNTS}, asked(activity));
		// A denial does not stop the walk; the phone-state group still follows as 3 of 3.
		answer(activity, false);
		assertEquals("3/3\n" + activity.getString(R.string.txt_check_permission_phone_state), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked(activity));
		answer(activity, true);
		// One toast per group asked, so the walk shows exactly three.
		assertEquals(3, ShadowToast.shownToastCount());

		// Storage and phone state were granted above, so the second start finds only the denied
		// account group missing and counts it as 1/1.
		MainActivity again = start();
		assertEquals("1/1\n" + activity.getString(R.string.txt_check_permission_account), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[]{Manifest.permission.GET_ACCOUNTS}, asked(again));
	}

	@Test
	public void moviePermissionAnswersNoWhenDeniedAndYesWhenGranted() { // G2
		// With account and phone state already granted, start() asks only for storage, and the
		// first answer denies it.
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
		MainActivity activity = start();
		answer(activity, false);
		activity.checkPermissionMovie();
		// The movie check makes its own request under its own code, separate from the startup
		// walk.
		assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
		answer(activity, false);
		// The denial is reported to the game as NO; the next request, once granted, is reported as
		// YES.
		assertTrue(told().endsWith("onCheckPermissionMovie NO\n"));
		activity.checkPermissionMovie();
		answer(activity, true);
		assertTrue(told().endsWith("onCheckPermissionMovie YES\n"));
	}

	@Test
	public void fxIsOnByDefaultAndTheNextStartReadsTheSetting() throws Exception { // G3
		MainActivity activity = start();
		// Sound defaults to on, and the bell asset must be packaged and non-empty.
		assertTrue(activity.IsSoundOn());
		assertTrue(activity.getAssets().openFd("fenrotor_bell.wav").getLength() > 0);
		activity.requestSetFX("false");
		// A new activity reading false shows that the setting was stored, not just held in the old
		// activity.
		assertFalse(start().IsSoundOn());
	}

	@Test
	public void defaultLanguage() { // G4
		start().requestDefaultLanguage();
		// Robolectric's default locale is English, so the reported language is en.
		assertTrue(told().contains("AndroidManager onDefaultLanguage en\n"));
	}

	@Test
	public void networkStateTellsMobileThenWifiThenWimaxThenNone() { // G5
		MainActivity activity = start();
		ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
		int[] types = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX};
		// All three types start connected.
		for (int type : types) shadowOf(manager).setNetworkInfo(type, network(type, true));
		for (String state : new String[]{"TYPE_MOBILE", "TYPE_WIFI", "TYPE_WIMAX", "TYPE_NONE"}) {
			activity.requestCheckNetworkState("_A");
			assertTrue(state, told().endsWith("AndroidManager onCheckNetworkState_A " + state + "\n"));
			// Marks the type just reported as disconnected, so the next round reports the next
			// type in order; after WIMAX no connected type is left, which gives TYPE_NONE.
			if (!state.equals("TYPE_NONE")) shadowOf(manager).setNetworkInfo(types[Arrays.asList("TYPE_MOBILE", "TYPE_WIFI", "TYPE_WIMAX").indexOf(state)], network(0, false));
		}
	}

	static NetworkInfo network(int type, boolean connected) {
		// Builds a network info whose detailed and plain states both match the connected flag,
		// with subtype 0, marked as available.
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void shareOpensChooserAndScreenShotGoesToTheNamedPackageOnly() throws Exception { // G10
		MainActivity activity = start();
		activity.requestShare("subject", "title", "text", "/tmp/shot.png", "Share");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text travels inside the chooser as its EXTRA_INTENT.
		assertEquals("text", ((Intent)chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/png");
		// Registers an app that accepts a shared PNG, so a screenshot sent to the "chat" package
		// has a target; "mail" has none and fails.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, filter);
		activity.requestScreenShot("subject", "title", "text", "/tmp/shot.png", "chat");
		assertEquals(chat, shadowOf(app).getNextStartedActivity().getComponent());
		activity.requestScreenShot("subject", "title", "text", "/tmp/shot.png", "mail");
		// Both results reach the log in call order, each as the package name followed by Success
		// or Fail.
		assertTrue(told().endsWith("onRequestScreenShot chatSuccess\nUnitySendMessage AndroidManager onRequestScreenShot mailFail\n"));
	}
	
	@Test
	public void launchForPackageRunsInstalledOnesAndTellsNoneForOthers() { // G11
		MainActivity activity = start();
		// The game's own package is installed, so launching it starts MainActivity; an absent
		// package starts nothing and is reported as none.
		activity.requestLaunchForPackage("com.fenrotor.demonghunter", "Run");
		assertEquals(new ComponentName(activity, MainActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
		activity.requestLaunchForPackageAdd("com.example.missing", "Run");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(told().endsWith("com.fenrotor.demonghunter|Run|valid\nUnitySendMessage AndroidManager onLaunchForPackage com.example.missing|Run|none\n"));
	}

	@Test
	public void runtimeMode() { // G12
		start().requestCheckRuntimeMode();
		// Reports a number and the VM's version property, separated by a bar.
		assertTrue(told().contains("onCheckRuntimeMode 35|" + System.getProperty("java.vm.version") + "\n"));
	}

	@Test
	public void vibrateFollowsTheRingerMode() { // G15
		MainActivity activity = start();
		AudioManager audio = activity.getSystemService(AudioManager.class);
		// In silent mode the request does nothing; in vibrate mode the phone vibrates for the
		// duration asked.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		activity.requestVibrate(700);
		assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		activity.requestVibrate(300);
		assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void webViewLoadsShowsAndHandsPageMessagesToTheGame() throws Exception { // G16
		MainActivity activity = start();
		WebView web = webView(activity);
		// The third of the four trailing numbers becomes the right margin, as the margin check
		// below shows.
		activity.updateWebView("http://127.0.0.1/jukebox", true, true, 1, 2, 3, 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1/jukebox", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(3, ((FrameLayout.LayoutParams)web.getLayoutParams()).rightMargin);

		Object page = shadowOf(web).getJavascriptInterface("UnityInterface");
		Method push = page.getClass().getMethod("pushMessage", String.class);
		assertNotNull(push.getAnnotation(JavascriptInterface.class));
		push.setAccessible(true);
		// Calls pushMessage from another thread, as page script would; the loop then polls up to
		// 100 times, 20 ms apart (about two seconds), for the queued message.
		new Thread(() -> { try { push.invoke(page, "play 3"); } catch (Exception e) { } }).start();
		String message = null;
		for (int i = 0; i < 100 && message == null; i++, Thread.sleep(20)) message = activity.pollWebViewMessage();
		assertEquals("play 3", message);
		activity.makeTransparentWebViewBackground();
		// A transparent background reads as color 0.
		assertEquals(0, shadowOf(web).getBackgroundColor());
	}

	@Test
	public void checkAppTellsOnlyOfCheatProcesses() { // G17
		MainActivity activity = start();
		ActivityManager manager = activity.getSystemService(ActivityManager.class);
		ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo("com.fenrotor.demonghunter", 1, null);
		// With only the game running nothing is reported; once a second process joins, its name is
		// reported.
		shadowOf(manager).setProcesses(Arrays.asList(game));
		activity.requestCheckApp();
		assertFalse(told().contains("onCheckApp"));
		shadowOf(manager).setProcesses(Arrays.asList(game, new ActivityManager.RunningAppProcessInfo("org.sample.macro.tool", 2, null)));
		activity.requestCheckApp();
		assertTrue(told().endsWith("onCheckApp org.sample.macro.tool||en\n"));
	}

	@Test
	public void signTellsTheSha1OfTheSignature() throws Exception { // G18
		MainActivity activity = start();
		// The signature bytes are 10 and 11, as the hex shows; the report is the Base64 of their
		// SHA-1 followed by an extra empty line.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
		activity.requestCheckSign();
		String sha = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(new byte[]{10, 11}));
		assertTrue(told().endsWith("onCheckSign " + sha + "\n\n"));
	}

	@Test
	public void versionTellsPackageVersionAndObbPath() { // G19
		start().requestCheckVersion();
		// The expected OBB path joins the external storage directory, the package name and version
		// code 1, and ends with "!".
		String obb = Environment.getExternalStorageDirectory().getPath() + "/Android/obb/com.fenrotor.demonghunter/main.1.com.fenrotor.demonghunter.obb!";
		assertTrue(told().contains("onCheckVersion com.fenrotor.demonghunter|1.0|1|jar:file://" + obb + "\n"));
	}

	@Test
	public void showMessageToasts() { // G20
		start().showMessage("Saved");
		// Idles the looper so that any toast the call posted to the main thread is shown before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}
}
