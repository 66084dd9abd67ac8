/*
 * Posts the alarm notification when the scheduled broadcast arrives, reading its title, message
 * and target package from the extras that AlarmManagerService.RequestAlarm stored. Scheduling and
 * CancelAlarm both build the broadcast from this class and request code 0, and that shared
 * identity is what lets a cancel find the scheduled alarm.
 */
package com.fenrotor.demonghunter;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the alarm that AlarmManagerService.RequestAlarm schedules and shows it as a notification whose
 * tap opens the given package. CancelAlarm cancels that alarm.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver
{
	static final String PACKAGE = "package";
	static final String TITLE = "title";
	static final String MESSAGE = "message";
	static final String CHANNEL_ID = "alarm";
	static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from Android 8.0 on, and there a builder needs a channel id;
		// earlier versions use the plain builder.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Alarm", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		}
		else
		{
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(intent.getStringExtra(TITLE))
				.setContentText(intent.getStringExtra(MESSAGE))
				.setAutoCancel(true);

		String strPackage = intent.getStringExtra(PACKAGE);
		// A missing package extra, or a package with no launch activity, leaves the notification
		// with no tap action, but it still shows and still auto-cancels.
		Intent launchIntent = strPackage == null ? null : context.getPackageManager().getLaunchIntentForPackage(strPackage);
		if(launchIntent != null)
		{
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// The fixed id 1 makes each alarm replace the previous notification instead of adding
		// another one.
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	public void CancelAlarm(Context context)
	{
		// Extras take no part in PendingIntent matching, so this intent without extras, with the
		// same class and request code 0, finds the one that RequestAlarm scheduled.
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
}
