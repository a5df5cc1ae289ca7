/*
 * Stand-in for the Unity engine's activity, which the consent screen starts by name. As in the
 * engine, creating it makes it UnityPlayer.currentActivity; it shows no game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
