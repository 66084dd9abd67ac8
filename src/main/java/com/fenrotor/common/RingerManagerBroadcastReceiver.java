/*
 * Forwards each ringer-mode change broadcast to the Unity object AndroidManager, with the mode as
 * a decimal string.
 */
package com.fenrotor.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.unity3d.player.UnityPlayer;

/** Tells the game the new ringer mode (AudioManager's 0 silent, 1 vibrate, 2 normal): onRingerMode. */
public class RingerManagerBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction()))
		{
			// An intent without the extra reports 2 (normal), so a missing value never reads as
			// silent.
			UnityPlayer.UnitySendMessage("AndroidManager", "onRingerMode", String.valueOf(intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL)));
		}
	}
}
