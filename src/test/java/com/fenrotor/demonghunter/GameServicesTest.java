/*
 * Tests for MainActivity's ad requests, alarm notifications, device broadcasts, clock check and
 * shutdown, run under Robolectric. Each test starts the activity with GameActivityTest's start(),
 * then fires a request method, a system broadcast or a lifecycle step. It then reads back what the
 * shadowed application, alarm manager or notification manager recorded, or the lines that
 * GameActivityTest's told() collects. The After method reuses GameActivityTest's cleanup so its
 * time-check teardown also follows these tests.
 */
package com.fenrotor.demonghunter;

import static com.fenrotor.demonghunter.GameActivityTest.start;
import static com.fenrotor.demonghunter.GameActivityTest.told;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.cores.SdkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The game's ads, alarms, device events, time check and stop. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
	/**
	 * Shared by every test; its shadow queues started activities and tracks registered receivers,
	 * which the assertions read.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * endTimeChecks is an instance method of GameActivityTest, so a throwaway instance is made
	 * just to run that cleanup after each test here.
	 */
	@After
	public void endTimeChecks() {
		new GameActivityTest().endTimeChecks();
	}

	@Test
	public void adsOpenTheOfferWallAndTheEventPageInPopiconAndInlineMode() { // G13
		// SdkConfig.serverUrl is static and read when the ad intents are built, so it must be set
		// before the requests; the expected URLs below are this value plus /list and /event.
		SdkConfig.serverUrl = "http://127.0.0.1:9";
		MainActivity activity = start();
		activity.requestAd();
		// getNextStartedActivity removes intents in start order, so reading one right after each
		// request keeps each intent paired with its request.
		Intent wall = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, ApOfferWallActivity_NT.class), wall.getComponent());
		assertEquals("http://127.0.0.1:9/list", wall.getStringExtra("adpopcorn_json_list_url"));
		// The -1 default makes a missing status-bar height extra fail this check; the activity
		// must put 0.
		assertEquals(0, wall.getIntExtra("adpopcorn_statusbar_h", -1));
		activity.requestAd2();
		Intent popicon = shadowOf(app).getNextStartedActivity();
		activity.requestAd3();
		Intent inline = shadowOf(app).getNextStartedActivity();
		for (Intent page : new Intent[]{popicon, inline}) {
			assertEquals(new ComponentName(app, ApBridgeActivity.class), page.getComponent());
			assertEquals("http://127.0.0.1:9/event", page.getStringExtra("adpopcorn_event_url"));
			assertEquals("http://127.0.0.1:9/list", page.getStringExtra("adpopcorn_json_list_url"));
			assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
		// Each mode sets only its own flag: the popicon intent must not carry the inline key, and
		// the reverse.
		assertTrue(popicon.getBooleanExtra("isPopiconMode", false) && !popicon.hasExtra("isInlineMode"));
		assertTrue(inline.getBooleanExtra("isInlineMode", false) && !inline.hasExtra("isPopiconMode"));
	}

	@Test
	public void alarmOnSchedulesANotificationOpeningThePackageAndOffOrCancelRemovesIt() throws Exception { // G14
		MainActivity activity = start();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		activity.requestAlarm("com.fenrotor.demonghunter", "Demon Hunter", "Come back", true);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm is expected one day after scheduling; the one-minute tolerance covers the time
		// between scheduling and reading the clock here.
		assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs(), 60000);
		// Sending the alarm's PendingIntent does what the alarm manager would at trigger time, and
		// idling the main looper delivers it so the notification gets posted.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification must open MainActivity.
		assertEquals(new ComponentName(app, MainActivity.class), shadowOf(shown.contentIntent).getSavedIntent().getComponent());

		// Passing false removes the alarm, and cancelling after scheduling again must also leave
		// none.
		activity.requestAlarm("com.fenrotor.demonghunter", "Demon Hunter", "Come back", false);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		activity.requestAlarm("com.fenrotor.demonghunter", "Demon Hunter", "Come back", true);
		activity.requestAlarmCancel();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void deviceEventsReachTheGame() { // G21
		start();
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT));
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		// Broadcasts reach the receivers only when the main looper runs, so it is idled before
		// checking.
		shadowOf(Looper.getMainLooper()).idle();
		// The three lines must appear together in this order: headset state 1, the silent ringer
		// mode as 0 and the ringing phone state.
		assertTrue(told().contains("onEarPhone 1\nUnitySendMessage AndroidManager onRingerMode 0\nUnitySendMessage AndroidManager onPhoneState RINGING\n"));
	}

	@Test
	public void timeCheckTellsWhenTheClocksPartButNotWhileTheyAgree() throws Exception { // G22
		MainActivity activity = start();
		// A real 1.5 s wait with both clocks still in step must produce no onCheckTime report.
		Thread.sleep(1500);
		assertFalse(told().contains("onCheckTime"));
		// Moving only the shadow system clock a minute ahead makes the clocks differ; the loop
		// then polls up to 50 times 100 ms, 5 s in all, for the report.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		for (int i = 0; i < 50 && !told().contains("onCheckTime -"); i++) Thread.sleep(100);
		assertTrue(told().contains("onCheckTime -"));
		// Enable(false) must let the mCT thread end within the 3 s join.
		activity.mCT.Enable(false);
		activity.mCT.join(3000);
		assertFalse(activity.mCT.isAlive());
	}

	@Test
	public void stopEndsTheTimeCheckAndUnregistersTheReceivers() throws Exception { // G23
		// setup() runs create, start and resume; the explicit pause, stop and destroy then drive
		// the teardown under test.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause().stop().destroy();
		controller.get().mCT.join(3000);
		assertFalse(controller.get().mCT.isAlive());
		// The action is the assertion message, so a failure names which receiver is still
		// registered.
		for (String action : new String[]{Intent.ACTION_HEADSET_PLUG, AudioManager.RINGER_MODE_CHANGED_ACTION, TelephonyManager.ACTION_PHONE_STATE_CHANGED})
			assertFalse(action, shadowOf(app).hasReceiverForIntent(new Intent(action)));
	}
}
