/*
 * Checks three calls that the game's scripts make into the plug-ins. Each runs only after
 * startUnity has built UnityPlayerActivity, whose onCreate sets UnityPlayer.currentActivity before
 * any call.
 */
package com.zennemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayerActivity;
import com.zennemex.androidosversion.AndroidOSVersion;
import com.zennemex.anzhuowuli.wulianjian;
import com.zennemex.countrycode.AcquireCountryCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowViewConfiguration;

/** The calls that the game's scripts make, with the Unity activity running. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    @Before
    public void startUnity() {
        // setup() runs create, start and resume. The activity itself is not kept; only its
        // creation, which sets the static currentActivity, matters here.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void osVersionIsTheRunningRelease() {
        // The version is compared as a string.
        assertEquals("15", new AndroidOSVersion().GetAndroidOSVersion());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void countryCodeComesFromTheUnityActivitysLocale() {
        // The zh-rCN qualifier gives the activity's locale the region CN, and that region is
        // expected back unchanged.
        assertEquals("CN", new AcquireCountryCode().getCountryCode());
    }

    @Test
    public void menuKeyCheckIsTrueOnlyWithNeitherMenuNorBackKey() {
        // Robolectric's device has no back key.
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        // With a permanent menu key the check gives false.
        assertFalse(new wulianjian().isHasMenuKey());
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        // Without a menu key, and with no back key either, it gives true. A new instance is used
        // for each check.
        assertTrue(new wulianjian().isHasMenuKey());
    }
}
