package com.fenrotor.demonghunter;

import android.os.SystemClock;

import com.unity3d.player.UnityPlayer;

/**
 * Time check beside the app's other cheat checks: while enabled it compares, about once a second, how far
 * the wall clock and the elapsed-time clock have moved. When they part by more than TOLERANCE (the clock
 * was changed or sped up) it tells the game onCheckTime with the gap in milliseconds. Enable(false) ends it.
 */
public class CheckTimeThread extends Thread
{
	static final long INTERVAL = 1000;
	static final long TOLERANCE = 2000;

	private volatile boolean mEnable = true;

	public void Enable(boolean bEnable)
	{
		mEnable = bEnable;
		if(!bEnable)
		{
			interrupt();
		}
	}

	@Override
	public void run()
	{
		long lLastTime = System.currentTimeMillis();
		long lLastElapsed = SystemClock.elapsedRealtime();
		while(mEnable)
		{
			try {
				Thread.sleep(INTERVAL);
			}
			catch (InterruptedException e) {
				break;
			}
			long lTime = System.currentTimeMillis();
			long lElapsed = SystemClock.elapsedRealtime();
			long lGap = (lTime - lLastTime) - (lElapsed - lLastElapsed);
			if(mEnable && Math.abs(lGap) > TOLERANCE)
			{
				UnityPlayer.UnitySendMessage("AndroidManager", "onCheckTime", String.valueOf(lGap));
			}
			lLastTime = lTime;
			lLastElapsed = lElapsed;
		}
	}
}
