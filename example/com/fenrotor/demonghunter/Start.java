/*
 * Drives MainActivity under Robolectric from a script in the "calls" system property. It starts a
 * local ad server and points the SDK at it, then registers a billing service binding and a signing
 * certificate and creates the activity. Each ";"-separated call is split into words, and the first
 * word either performs a system, player or page action or names a public MainActivity method that
 * is invoked by reflection. After every call, settle idles the main looper and prints only what
 * changed, using the fields as the last-seen state. restart replaces controller but keeps that
 * remembered state.
 */
package com.fenrotor.demonghunter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.igaworks.adpopcorn.cores.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adserver.AdServer;

/**
 * The start: plays the game engine's part. It starts MainActivity under Robolectric, calls the MainActivity
 * methods named in -Dcalls (";" between calls, arguments after the name, "quoted" when they hold spaces) and
 * prints what came back. The words grant/deny (answer the pending permission request), restart, open (the
 * latest started activity), click (a view by text or id), type (into a field by hint) and page (a call of the
 * opened event page to its "apBridge", else of the game's web view to its "UnityInterface"; {server} in its
 * arguments is the ad server), broadcast, wait, clock, install, run, scroll, turn and hold play the system's,
 * the player's and the page's part.
 * Run: mvn -q test -Dtest=Start -Dcalls='requestDefaultLanguage;requestCheckNetworkState _A'
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	Application app;
	ActivityController<MainActivity> controller;
	/**
	 * Controller and instance of the activity built by open or recreated by turn. shown is null
	 * until open and is reset by create; while it is null, click, page and settle work on
	 * MainActivity alone.
	 */
	ActivityController<? extends Activity> shownController;
	Activity shown;
	/**
	 * Latest started-activity intent drained by settle, with permission-request intents skipped;
	 * open builds its activity from this intent.
	 */
	Intent lastIntent;
	/**
	 * reported is the last permission request settle printed, and answered is the last one grant
	 * or deny responded to. Both are compared by identity, so each request is printed once and
	 * answered once.
	 */
	ShadowActivity.PermissionsRequest reported;
	ShadowActivity.PermissionsRequest answered;
	/**
	 * Number of toasts already printed; settle prints the latest toast text only when the shown
	 * count grows past it.
	 */
	int toasts;
	Dialog dialog;
	/**
	 * Last printed alarm description. It starts as "none" so nothing prints while no alarm is
	 * scheduled; screen, loaded, webView and clip likewise hold the last printed value, so settle
	 * reports only changes.
	 */
	String alarms = "none";
	String screen;
	String loaded;
	String webView;
	String clip;
	/**
	 * Index of the first posted notification not yet printed; settle prints from here to the end
	 * of the list and advances it.
	 */
	int notifications;

	AdServer server;

	@Test
	public void start() throws Exception
	{
		// The ad server is built from the JSON file named by the "data" property, and its URL
		// becomes SdkConfig.serverUrl before MainActivity is created, so the app sees it from its
		// first start.
		server = new AdServer(0, new File(System.getProperty("data", "example/adserver-data.json")));
		SdkConfig.serverUrl = server.url();
		app = RuntimeEnvironment.getApplication();
		// the system's part: the Play billing service that IabHelper binds is the stand-in (unpaid)
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService());
		// an installed app carries its signing certificate: the start signs the app with certificate bytes of its own
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(("CN=" + app.getPackageName() + ", O=Start").getBytes()) };
		System.out.println("> start (ad server " + server.url() + ")");
		create();
		// A missing or empty "calls" property splits into one empty string, which gives no words
		// and is skipped.
		for (String call : System.getProperty("calls", "").split(";")) {
			List<String> words = new ArrayList<>();
			// A word is either a double-quoted run, with the quotes dropped and the spaces kept,
			// or a run of non-space characters. For example, click "New game" gives the words
			// click and New game. An unclosed quote fails the first alternative, so the quote
			// stays part of a plain word.
			Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(call);
			while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
			// Blank segments, such as the one after a trailing ";", are skipped without output or
			// settle.
			if (words.isEmpty()) continue;
			System.out.println("> " + call.trim());
			String word = words.remove(0);
			// Only InvocationTargetException, which means the app's own method threw, is printed
			// and survives. Any other exception, such as a missing argument word or a non-numeric
			// minute count, ends the whole run.
			try {
				if (word.equals("grant") || word.equals("deny")) answer(word.equals("grant"), words);
				else if (word.equals("restart")) {
					// The old activity is fully torn down before create builds a new one. continue
					// skips the settle below because create already settles.
					controller.pause().stop().destroy();
					create();
					continue;
				}
				else if (word.equals("open")) open();
				else if (word.equals("click")) click(words.get(0), false);
				else if (word.equals("type")) ((TextView)find(shown.getWindow().getDecorView(), words.get(0))).setText(words.get(1));
				else if (word.equals("page")) page(words);
				else if (word.equals("broadcast")) broadcast(words);
				else if (word.equals("wait")) pass(Long.parseLong(words.get(0)));
				else if (word.equals("clock")) {
					// the app reads the wall clock from the machine, which the start leaves alone: it moves the
					// elapsed-time clock the other way, so the two part as when the player moves the wall clock
					Field realtime = ShadowPausedSystemClock.class.getDeclaredField("currentRealtimeNs");
					realtime.setAccessible(true);
					synchronized (ShadowPausedSystemClock.class) {
						// Subtracting minutes times 60000000000 ns moves the elapsed clock back;
						// for example, clock 5 takes 300000000000 ns off. The read and the write
						// happen under the class lock as one step.
						realtime.setLong(null, realtime.getLong(null) - Long.parseLong(words.get(0)) * 60000000000L);
					}
					Thread.sleep(1500);
				}
				else if (word.equals("install")) install(words.get(0), words.get(1));
				else if (word.equals("run")) {
					ActivityManager activityManager = (ActivityManager)app.getSystemService(ActivityManager.class);
					// A new list is built from the reported processes plus one named after the
					// argument with pid 0, and it replaces the whole process list, so processes
					// added by earlier run calls stay in it.
					List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(activityManager.getRunningAppProcesses());
					processes.add(new ActivityManager.RunningAppProcessInfo(words.get(0), 0, null));
					shadowOf(activityManager).setProcesses(processes);
				}
				else if (word.equals("scroll")) {
					List<View> lists = new ArrayList<>();
					// Only visible lists are gathered, because collect skips hidden subtrees. Each
					// list is moved to its last item; for example, a list of 20 items gets
					// selection 19. With no opened activity, nothing is gathered.
					if (shown != null) collect(shown.getWindow().getDecorView(), AbsListView.class, lists);
					if (lists.isEmpty()) System.out.println("no list is shown");
					for (View items : lists) ((AbsListView)items).setSelection(((AbsListView)items).getCount() - 1);
				}
				else if (word.equals("turn")) {
					// landscape is the orientation to switch to. It is true unless the current
					// orientation is already landscape, so turn alternates, and portrait or
					// undefined both go to landscape.
					boolean landscape = app.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
					RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
					System.out.println("orientation: " + (landscape ? "landscape" : "portrait"));
					if (shown != null && !shown.isFinishing()) {
						// the system recreates the shown screen for the new orientation
						Bundle state = new Bundle();
						// State is saved before the teardown and handed to setup, so the new
						// instance restores it as in a configuration change; the new instance also
						// gets the old intent.
						shownController.saveInstanceState(state).pause().stop().destroy();
						shownController = Robolectric.buildActivity(shown.getClass(), shown.getIntent()).setup(state);
						shown = shownController.get();
					}
				}
				else if (word.equals("hold")) click(words.get(0), true);
				else call(controller.get(), word, words);
			}
			catch (InvocationTargetException e) {
				System.out.println("error: " + e.getCause());
			}
			// settle runs after every call, including one that printed an error.
			settle();
		}
		controller.pause().stop().destroy();
		server.stop();
	}

	void create() throws Exception
	{
		// setup takes the activity through create, start and resume. shown is cleared so later
		// actions aim at the new MainActivity, and webView records the starting state so settle
		// reports only later changes.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		shown = null;
		webView = gameWebView();
		settle();
		System.out.println("logo sound " + (controller.get().IsSoundOn() ? "on" : "off"));
	}

	void call(Object target, String name, List<String> args) throws Exception
	{
		// getMethods lists public methods only, inherited ones included. The first method with the
		// right name and argument count wins, so the choice between overloads of equal arity
		// follows reflection order.
		for (Method method : target.getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(name) || types.length != args.size()) continue;
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String arg = args.get(i);
				// Only int, long and boolean parameters are converted; any other parameter gets
				// the raw String. For example, the word 3 becomes Integer 3 for an int parameter
				// and "3" for a String parameter. Boolean.valueOf gives false for anything but
				// "true" in any case, and a non-number for int throws NumberFormatException.
				values[i] = types[i] == int.class ? Integer.valueOf(arg) : types[i] == long.class ? Long.valueOf(arg)
						: types[i] == boolean.class ? Boolean.valueOf(arg) : arg;
			}
			// This is needed when the method's declaring class is not public, as a bridge object's
			// class may be.
			method.setAccessible(true);
			Object result = method.invoke(target, values);
			// void methods and null results print nothing.
			if (result != null) System.out.println("returned: " + result);
			return;
		}
		System.out.println("no public method " + name + " with " + args.size() + " arguments");
	}

	void page(List<String> words) throws Exception
	{
		// The game's web view is used when no activity is opened or the opened one is finishing;
		// otherwise, the first WebView of the opened screen is used.
		boolean game = shown == null || shown.isFinishing();
		View page = find((game ? controller.get() : shown).getWindow().getDecorView(), WebView.class);
		if (page == null) {
			System.out.println("no event page is shown");
			return;
		}
		List<String> args = new ArrayList<>();
		// The first word is the bridge method name. {server} is replaced only in the remaining
		// argument words.
		for (String word : words.subList(1, words.size())) args.add(word.replace("{server}", server.url()));
		Object bridge = shadowOf((WebView)page).getJavascriptInterface(game ? "UnityInterface" : "apBridge");
		if (!game) call(bridge, words.get(0), args);
		else {
			// the game's web view page calls on a thread of its own: pushMessage waits until the game polls
			Thread thread = new Thread(() -> {
				try {
					call(bridge, words.get(0), args);
				}
				catch (Exception e) {
					System.out.println("error: " + e);
				}
			});
			// As a daemon, a call still blocked in the bridge does not keep the JVM alive when
			// start ends.
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Describes the game's web view as its last loaded URL, its visibility and its left, top,
	 * right and bottom margins, for example "<url>, hidden, margins 0 40 0 0". This requires
	 * MainActivity to hold a WebView whose layout params are margin params.
	 */
	String gameWebView()
	{
		WebView view = (WebView)find(controller.get().getWindow().getDecorView(), WebView.class);
		ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		return shadowOf(view).getLastLoadedUrl() + ", " + (view.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ", margins "
				+ margins.leftMargin + " " + margins.topMargin + " " + margins.rightMargin + " " + margins.bottomMargin;
	}

	void broadcast(List<String> words)
	{
		// Extras are name=value words. An optional minus sign and digits become an int extra, and
		// anything else becomes a string; for example, level=-3 puts int -3, and mode=on puts
		// "on". Digits beyond int range throw, and a word without "=" makes indexOf return -1 and
		// substring throw.
		Intent intent = new Intent(words.get(0));
		for (String extra : words.subList(1, words.size())) {
			String name = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
			if (value.matches("-?\\d+")) intent.putExtra(name, Integer.parseInt(value));
			else intent.putExtra(name, value);
		}
		// a ringer-mode change is the system's: the mode that the app reads changes with it
		if (intent.hasExtra(AudioManager.EXTRA_RINGER_MODE))
			((AudioManager)app.getSystemService(AudioManager.class)).setRingerMode(intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, 0));
		app.sendBroadcast(intent);
	}

	/** Lets the minutes pass for the alarms: those that fall due fire. */
	void pass(long minutes)
	{
		ShadowAlarmManager alarmManager = shadowOf((AlarmManager)app.getSystemService(AlarmManager.class));
		// An alarm fires when its trigger time is at most now plus the given minutes; for example,
		// wait 30 fires an alarm due in 20 minutes. The wall clock itself is not moved.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms())
			if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + minutes * 60000) alarmManager.fireAlarm(alarm);
	}

	/** Installs an app (its process has the package's name) whose activity takes shared images. */
	void install(String name, String label) throws Exception
	{
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		// The process name equals the package name, so the installed app and a run call with the
		// same name refer to the same package.
		info.applicationInfo.packageName = info.applicationInfo.processName = name;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		// For example, install com.x Viewer registers the activity com.x.Share, which answers
		// ACTION_SEND for any image type.
		ComponentName share = new ComponentName(name, name + ".Share");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/*");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
	}

	void answer(boolean grant, List<String> names) throws Exception
	{
		// Only MainActivity's most recent request is answered, and only once; a request that was
		// already answered prints the notice instead.
		ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
		if (request == null || request == answered) {
			System.out.println("no permission request is waiting");
			return;
		}
		answered = request;
		int[] results = new int[request.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) {
			String permission = request.requestedPermissions[i];
			// Without names, grant grants every requested permission. With names, it grants only
			// those matching the full name or the part after the last dot, and denies the rest;
			// for example, grant CAMERA grants android.permission.CAMERA. deny denies everything
			// whatever the names.
			boolean granted = grant && (names.isEmpty() || names.contains(permission) || names.contains(permission.substring(permission.lastIndexOf('.') + 1)));
			if (granted) shadowOf(app).grantPermissions(permission);
			else shadowOf(app).denyPermissions(permission);
			// 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED values.
			results[i] = granted ? 0 : -1;
		}
		Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		// The app's permission state is already updated, then the result goes through the
		// activity's result dispatch under the permission-request key. This way,
		// onRequestPermissionsResult gets the names and results with the request's code.
		shadowOf(controller.get()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
	}

	void open() throws Exception
	{
		// Only an intent with an explicit component can be opened; implicit intents, such as a
		// view action, print the notice.
		if (lastIntent == null || lastIntent.getComponent() == null) {
			System.out.println("no started activity to open");
			return;
		}
		// The named class must be on the classpath and be an Activity; otherwise, the exception
		// ends the run.
		Class<? extends Activity> type = Class.forName(lastIntent.getComponent().getClassName()).asSubclass(Activity.class);
		shownController = Robolectric.buildActivity(type, lastIntent).setup();
		shown = shownController.get();
	}

	/** Clicks (or holds) the view with that text or id, or the n-th clickable image for "image<n>". */
	void click(String name, boolean hold)
	{
		// The search root is a showing dialog first, then the opened activity even if it is
		// finishing, and then MainActivity.
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: (shown != null ? shown : controller.get()).getWindow().getDecorView();
		View view = find(root, name);
		// image<n> is tried only when no view matches the name literally. It counts from 1 over
		// visible, clickable ImageViews in tree order, so image2 is the second one; an n beyond
		// the count leaves view null. The pattern excludes image0.
		if (view == null && name.matches("image[1-9]\\d*")) {
			List<View> images = new ArrayList<>();
			collect(root, ImageView.class, images);
			images.removeIf(found -> !found.isClickable());
			int image = Integer.parseInt(name.substring(5));
			if (image <= images.size()) view = images.get(image - 1);
		}
		if (view == null) System.out.println("no view " + name);
		// Walks up from the view. If some ancestor's parent is an AdapterView, that row is clicked
		// as an item, or passed to the item long-click listener when held, and nothing else
		// happens. If there is no such ancestor or no view, the loop does nothing.
		for (View row = view; row != null && row.getParent() instanceof View; row = (View)row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>)row.getParent();
				int position = list.getPositionForView(row);
				if (!hold) list.performItemClick(row, position, list.getItemIdAtPosition(position));
				else if (list.getOnItemLongClickListener() != null)
					list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		if (view != null && hold) view.performLongClick();
		else if (view != null) view.performClick();
	}

	void collect(View view, Class<?> type, List<View> found)
	{
		// A hidden or gone view is skipped together with its whole subtree, including the root
		// itself.
		if (view.getVisibility() != View.VISIBLE) return;
		if (type.isInstance(view)) found.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) collect(((ViewGroup)view).getChildAt(i), type, found);
	}

	void texts(View view, List<String> texts)
	{
		if (view.getVisibility() != View.VISIBLE) return;
		// Collects the non-empty texts of visible TextViews in tree order, with newlines shown as
		// "/"; for example, "Level\n3" becomes "Level/3".
		if (view instanceof TextView && ((TextView)view).getText().length() > 0) texts.add(((TextView)view).getText().toString().replace('\n', '/'));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) texts(((ViewGroup)view).getChildAt(i), texts);
	}

	View find(View view, Class<?> type)
	{
		// Unlike collect, this ignores visibility. It returns the first match in depth-first
		// order, the root included, or null.
		if (type.isInstance(view)) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
			View found = find(((ViewGroup)view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	View find(View view, String name)
	{
		// A TextView matches by the first line of its text or by its hint; for example, text
		// "Play\nnow" matches Play. Failing that, any view with a positive id matches by the id
		// number or by its resource entry name. The first match in depth-first order wins, whether
		// visible or not.
		if (view instanceof TextView && (name.equals(((TextView)view).getText().toString().split("\n")[0])
				|| name.equals(String.valueOf(((TextView)view).getHint()))))
			return view;
		if (view.getId() > 0 && (String.valueOf(view.getId()).equals(name)
				|| name.equals(view.getResources().getResourceEntryName(view.getId()))))
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				View found = find(((ViewGroup)view).getChildAt(i), name);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Idles the main looper (its clock moving with the real one) until it and the background work stay quiet (bounded), then prints what came back. */
	void settle() throws Exception
	{
		// A running vibration is printed with its length and then cancelled, so it is reported
		// once.
		Vibrator vibrator = (Vibrator)app.getSystemService(Vibrator.class);
		if (shadowOf(vibrator).isVibrating()) {
			System.out.println("vibrator: runs for " + shadowOf(vibrator).getMilliseconds() + " ms");
			vibrator.cancel();
		}
		// Each pass lets the main looper's clock move 100 ms and sleeps 100 ms of real time, so
		// the two clocks keep pace. Because idleness is checked before each idleFor, work posted
		// meanwhile by another thread resets the quiet count. The loop stops after five quiet
		// passes in a row, or after 100 passes, which is about 10 s.
		for (int i = 0, quiet = 0; i < 100 && quiet < 5; i++) {
			boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			quiet = idle ? quiet + 1 : 0;
			Thread.sleep(100);
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		// A dialog is reported once, when it is the newest and showing, and it is remembered as
		// the click root. Its message is printed when it is also the latest alert dialog;
		// otherwise its class name is printed.
		if (latest != null && latest != dialog && latest.isShowing()) {
			dialog = latest;
			CharSequence message = ShadowAlertDialog.getLatestAlertDialog() == latest ? shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() : null;
			System.out.println("dialog: " + (message != null ? message : latest.getClass().getSimpleName()));
		}
		// Draining the queue prints each started intent once. Permission-request intents are
		// skipped because grant and deny answer them.
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) continue;
			System.out.println("started activity: " + intent + " " + intent.getExtras());
			lastIntent = intent;
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
			System.out.println("started service: " + intent);
		ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
		if (request != null && request != reported) {
			reported = request;
			System.out.println("permission request: " + Arrays.toString(request.requestedPermissions));
		}
		if (shown != null) {
			List<String> texts = new ArrayList<>();
			texts(shown.getWindow().getDecorView(), texts);
			// The screen line combines the class name, a finished mark and the visible texts, and
			// prints whenever any of these change.
			String now = shown.getClass().getSimpleName() + (shown.isFinishing() ? " (finished) " : " ") + texts;
			if (!now.equals(screen)) System.out.println("screen: " + (screen = now));
			View page = find(shown.getWindow().getDecorView(), WebView.class);
			String url = page == null ? null : shadowOf((WebView)page).getLastLoadedUrl();
			if (url != null && !url.equals(loaded)) System.out.println("page loaded: " + (loaded = url));
		}
		// When several alarms are scheduled, only the last one listed is described. Minutes are
		// rounded; for example, a trigger 90 s ahead gives 1.5, which prints "in 2 min".
		String now = "none";
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager)app.getSystemService(AlarmManager.class)).getScheduledAlarms())
			now = "in " + Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60000.0) + " min, " + shadowOf(alarm.operation).getSavedIntent().getExtras();
		if (!now.equals(alarms)) System.out.println("alarm: " + (alarms = now));
		List<Notification> posted = shadowOf((NotificationManager)app.getSystemService(NotificationManager.class)).getAllNotifications();
		// notifications only grows, so each posted notification prints once with its title and
		// text extras.
		for (; notifications < posted.size(); notifications++)
			System.out.println("notification: " + posted.get(notifications).extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
					+ posted.get(notifications).extras.getCharSequence(Notification.EXTRA_TEXT));
		ClipData clipData = ((ClipboardManager)app.getSystemService(ClipboardManager.class)).getPrimaryClip();
		// Only the first clip item's text is compared. A missing clip prints nothing and leaves
		// clip unchanged.
		String clipNow = clipData == null ? null : String.valueOf(clipData.getItemAt(0).getText());
		if (clipNow != null && !clipNow.equals(clip)) System.out.println("clipboard: " + (clip = clipNow));
		String webViewNow = gameWebView();
		if (!webViewNow.equals(webView)) System.out.println("game web view: " + (webView = webViewNow));
	}
}
