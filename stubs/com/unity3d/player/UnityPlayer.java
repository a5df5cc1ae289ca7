/*
 * Stand-in for the Unity engine's UnityPlayer, which can't be had here: only the field that the
 * plug-ins read by reflection.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The activity that the game runs in; the plug-ins' calls act on it. */
    public static Activity currentActivity;
}
