/*
 * Gives the game static entry points that need no running or bound service. RequestAlarm schedules
 * or cancels a single notification alarm, which AlarmManagerBroadcastReceiver turns into the
 * notification. RequestAd opens the offer wall, and RequestAd2 and RequestAd3 open the event page
 * in one of two modes through RequestEventPage. Each entry point puts the URLs derived from
 * SdkConfig.serverUrl into the extras that the opened screen reads.
 */
package com.fenrotor.demonghunter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.cores.SdkConfig;

/**
 * The game's service for alarms and ads. RequestAlarm schedules (on) or cancels (off) the one notification
 * alarm, which AlarmManagerBroadcastReceiver shows; RequestAd/2/3 open the ad module's screens.
 */
public class AlarmManagerService extends Service
{
	// The game gives no time for its alarm: the notification comes ALARM_DELAY after it is asked for.
	static final long ALARM_DELAY = AlarmManager.INTERVAL_DAY;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is refused; callers use the static methods without any instance.
		return null;
	}

	public static void RequestAlarm(Context context, String strPackage, String strTitle, String strMessage, boolean bOnAlarm)
	{
		if(!bOnAlarm)
		{
			// Turning the alarm off only cancels the alarm that is still waiting; a notification
			// that has already been shown stays.
			new AlarmManagerBroadcastReceiver().CancelAlarm(context);
			return;
		}
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		intent.putExtra(AlarmManagerBroadcastReceiver.PACKAGE, strPackage);
		intent.putExtra(AlarmManagerBroadcastReceiver.TITLE, strTitle);
		intent.putExtra(AlarmManagerBroadcastReceiver.MESSAGE, strMessage);
		// FLAG_UPDATE_CURRENT writes the new extras into a pending intent that already exists, so
		// a second request changes the text of the waiting alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Setting an alarm for an existing PendingIntent replaces the earlier one, so at most one
		// alarm waits. It fires at the current wall-clock time plus 86,400,000 ms, and RTC_WAKEUP
		// wakes the device for it.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_DELAY, pendingIntent);
	}

	public static void RequestAd(Context context)
	{
		Intent intent = new Intent(context, ApOfferWallActivity_NT.class);
		intent.putExtra("adpopcorn_json_list_url", SdkConfig.serverUrl + "/list");
		intent.putExtra("adpopcorn_statusbar_h", 0);
		// The Context need not be an Activity, and starting an activity from a non-Activity
		// Context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void RequestAd2(Context context)
	{
		RequestEventPage(context, "isPopiconMode");
	}

	public static void RequestAd3(Context context)
	{
		RequestEventPage(context, "isInlineMode");
	}

	private static void RequestEventPage(Context context, String strMode)
	{
		Intent intent = new Intent(context, ApBridgeActivity.class);
		// Only the mode extra named by strMode is set, to true; the other mode extra stays absent.
		intent.putExtra(strMode, true);
		intent.putExtra("adpopcorn_event_url", SdkConfig.serverUrl + "/event");
		intent.putExtra("adpopcorn_json_list_url", SdkConfig.serverUrl + "/list");
		intent.putExtra("adpopcorn_statusbar_h", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
