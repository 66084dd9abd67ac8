/*
 * Passes the state string of each phone-state broadcast unchanged to the Unity object
 * AndroidManager.
 */
package com.fenrotor.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

/** Tells the game the phone state (TelephonyManager's IDLE, RINGING, OFFHOOK): onPhoneState. */
public class TelephonyManagerBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction()))
		{
			// When the extra is absent, getStringExtra gives null, and that null is sent as the
			// message.
			UnityPlayer.UnitySendMessage("AndroidManager", "onPhoneState", intent.getStringExtra(TelephonyManager.EXTRA_STATE));
		}
	}
}
