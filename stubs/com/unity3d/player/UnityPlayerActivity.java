// Stand-in for the game engine's activity (the engine is not rebuilt here): a plain Activity that
// MainActivity extends, so the game activity runs on its own under the Android host.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
