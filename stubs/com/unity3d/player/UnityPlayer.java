// Stand-in for the game engine's messaging call: UnitySendMessage only writes its three strings to
// the log and to standard output, where the engine would deliver them to a game object.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = "UnitySendMessage " + gameObject + " " + method + " " + message;
		Log.i("UnityPlayer", line);
		System.out.println(line);
	}
}
