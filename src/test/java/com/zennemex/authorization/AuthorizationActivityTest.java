/*
 * Drives the consent screen, AuthorizationActivity, through its cases under Robolectric. These
 * cover the texts and controls on first launch and a shake with nothing stored when agree is
 * pressed unticked. They also cover storing consent and starting UnityPlayerActivity after tick
 * and agree, forwarding at once when consent is already stored, refusing, and the two links. The
 * last case checks the defaults used when the activity has no meta-data. Consent is an int 1 under
 * AIQI_Authorization_Record in the app's private SharedPreferences named after the package. The
 * helpers read that store and take the next started intent. Robolectric gives each test a fresh
 * application, so stored values do not carry between tests.
 */
package com.zennemex.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {

    /**
     * setup() runs create, start and resume, so the activity's launch-time check of stored consent
     * has already run when this returns.
     */
    private static AuthorizationActivity launch() {
        return Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
    }

    /**
     * This is the file the activity keeps consent in. An empty map means nothing at all was
     * stored.
     */
    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * performClick calls the view's click listener synchronously, so its effects are visible on
     * return.
     */
    private static void click(AuthorizationActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Returns the class name of the next started activity, or null if none was started. Each call
     * consumes one intent.
     */
    private static String nextStarted(AuthorizationActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheMetaDataTextAndTheControls() {
        AuthorizationActivity activity = launch();
        TextView content = activity.findViewById(R.id.authorization_activity_content);
        // Checks the opening and that a line break comes before the second paragraph's start.
        assertTrue(content.getText().toString().startsWith("请您务必在使用本应用之前"));
        assertTrue(content.getText().toString().contains("\n我们将严格遵守"));
        // 16 sp is converted to pixels with the display's metrics. For example, at density 1.0 and
        // font scale 1.0 it is 16 px. The 0.01 tolerance absorbs float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                activity.getResources().getDisplayMetrics()), content.getTextSize(), 0.01f);
        assertEquals("《隐私政策》", ((TextView) activity.findViewById(R.id.authorization_activity_toggle_link1)).getText());
        assertEquals("《用户协议》", ((TextView) activity.findViewById(R.id.authorization_activity_toggle_link2)).getText());
        assertEquals("拒绝", ((TextView) activity.findViewById(R.id.authorization_activity_refuse_button)).getText());
        assertEquals("同意", ((TextView) activity.findViewById(R.id.authorization_activity_agree_button)).getText());
        // With no stored consent the screen stays up and starts nothing.
        assertFalse(activity.isFinishing());
        assertNull(nextStarted(activity));
    }

    @Test
    public void agreeWithTheBoxUntickedShakesTheRowAndStoresNothing() {
        AuthorizationActivity activity = launch();
        // The choreographer is paused and each frame given 16 ms. Each idle of the loop below then
        // advances the shake one frame instead of running it through at once.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        click(activity, R.id.authorization_activity_agree_button);
        View toggle = activity.findViewById(R.id.authorization_activity_toggle);
        float farthest = 0;
        // 60 frames of 16 ms cover 960 ms. The largest absolute translationX seen must exceed 5
        // px, and the row must be back at 0 by the end.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            farthest = Math.max(farthest, Math.abs(toggle.getTranslationX()));
        }
        assertTrue(farthest > 5);
        assertEquals(0f, toggle.getTranslationX(), 0f);
        // Nothing is stored, not even a 0.
        assertTrue(prefs().getAll().isEmpty());
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tickThenAgreeStoresConsentAndStartsUnity() {
        AuthorizationActivity activity = launch();
        // One click ticks the box. Agree then stores 1 and starts the Unity activity by its class
        // name.
        click(activity, R.id.authorization_activity_toggle_check);
        click(activity, R.id.authorization_activity_agree_button);
        // The default 0 would show if the key were missing.
        assertEquals(1, prefs().getInt("AIQI_Authorization_Record", 0));
        assertEquals("com.unity3d.player.UnityPlayerActivity", nextStarted(activity));
        // The screen finishes itself after starting Unity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tickingTheBoxTwiceLeavesItUnticked() {
        AuthorizationActivity activity = launch();
        click(activity, R.id.authorization_activity_toggle_check);
        // The second click unticks the box, so agree behaves as in the unticked case.
        click(activity, R.id.authorization_activity_toggle_check);
        click(activity, R.id.authorization_activity_agree_button);
        assertTrue(prefs().getAll().isEmpty());
        assertNull(nextStarted(activity));
    }

    @Test
    public void aLaterLaunchWithConsentStoredForwardsToUnity() {
        // commit() writes synchronously, so the value is in place before launch reads it.
        prefs().edit().putInt("AIQI_Authorization_Record", 1).commit();
        // There is no click: forwarding happens within setup().
        AuthorizationActivity activity = launch();
        assertEquals("com.unity3d.player.UnityPlayerActivity", nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refuseFinishesAndTheNextLaunchAsksAgain() {
        AuthorizationActivity activity = launch();
        click(activity, R.id.authorization_activity_refuse_button);
        assertTrue(activity.isFinishing());
        assertTrue(prefs().getAll().isEmpty());
        // A second launch still finds nothing stored, so it shows the screen again.
        AuthorizationActivity next = launch();
        assertFalse(next.isFinishing());
        assertNull(nextStarted(next));
    }

    @Test
    public void eachLinkOpensItsOwnUrl() {
        AuthorizationActivity activity = launch();
        click(activity, R.id.authorization_activity_toggle_link1);
        // Each link's intent is taken right after its click, so the two cannot be swapped.
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        click(activity, R.id.authorization_activity_toggle_link2);
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // These URLs come from the activity's meta-data; the last test shows the fallback used
        // without it.
        assertEquals("https://www.example.com/privacy", privacy.getDataString());
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertEquals("https://www.example.com/agreement", agreement.getDataString());
    }

    @Test
    public void withoutMetaDataTheDefaultsShowAndTheLinksOpenTheFallback() throws Exception {
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo info = manager.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(),
                AuthorizationActivity.class), PackageManager.GET_META_DATA);
        // Clearing metaData and re-registering the activity info means the activity finds no
        // meta-data when launched afterwards. This has to happen before launch().
        info.metaData = null;
        shadowOf(manager).addOrUpdateActivity(info);
        AuthorizationActivity activity = launch();
        TextView content = activity.findViewById(R.id.authorization_activity_content);
        // The default text starts the same way, and the size stays 16 sp.
        assertTrue(content.getText().toString().startsWith("请您务必在使用本应用之前"));
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                activity.getResources().getDisplayMetrics()), content.getTextSize(), 0.01f);
        click(activity, R.id.authorization_activity_toggle_link1);
        // Link1 opens the fallback URL.
        assertEquals("https://www.vendor.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
