package com.fenrotor.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

/** Tells the game when a headset is plugged (1) or unplugged (0): onEarPhone. */
public class EarPhoneManagerBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()))
		{
			UnityPlayer.UnitySendMessage("AndroidManager", "onEarPhone", String.valueOf(intent.getIntExtra("state", 0)));
		}
	}
}
