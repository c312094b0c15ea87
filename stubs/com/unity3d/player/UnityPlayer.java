// Stand-in for the Unity engine's UnityPlayer, which no registry serves: only the field that the
// plug-in reads. The engine sets it to the game's activity; here the example or a test does.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
