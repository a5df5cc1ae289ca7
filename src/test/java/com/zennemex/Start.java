/*
 * Walks through the app's start once and prints what happens, asserting nothing. It seeds the
 * AccountManager with an account, opens the consent screen and prints its five texts. It may tick
 * the box, then presses agree. If the screen started another activity, it builds
 * UnityPlayerActivity from that intent, prints the three plug-in answers and runs a login through
 * LoginHelper. It then polls until the listener has answered or about three seconds pass. The
 * value "none" for -Daccount leaves the device with no account, so the login ends in loginError.
 */
package com.zennemex;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.zennemex.androidosversion.AndroidOSVersion;
import com.zennemex.anzhuowuli.wulianjian;
import com.zennemex.authorization.AuthorizationActivity;
import com.zennemex.authorization.R;
import com.zennemex.countrycode.AcquireCountryCode;

import login.LoginCallbackListener;
import login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (see README.md): launches the app as Android does and plays the Unity engine's part.
 * Its input: -Dlocale, -Dtick, -Daccount (none for no account), -Dnickname, -Dicon.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Set by either listener method and read by the wait loop at the end. Being volatile, the loop
     * sees the write whichever thread the listener runs on.
     */
    private volatile boolean answered;

    @Test
    public void start() throws InterruptedException {
        // Applied before any activity is built, so the screen and the country code both see this
        // locale. The default is zh-rCN.
        RuntimeEnvironment.setQualifiers(System.getProperty("locale", "zh-rCN"));
        String name = System.getProperty("account", "2882303761517");
        if (!name.equals("none")) {
            // The SDK in com.xiaomi.account.openauth signs in the first account of type
            // com.xiaomi. Its profile answer reads the user data keys miliaoNick and
            // miliaoIcon_120.
            Account account = new Account(name, "com.xiaomi");
            AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
            // The account is added through Robolectric's shadow, before its user data is set.
            shadowOf(manager).addAccount(account);
            manager.setUserData(account, "miliaoNick", System.getProperty("nickname", "小米用户"));
            manager.setUserData(account, "miliaoIcon_120",
                    System.getProperty("icon", "https://www.example.com/icon_120.jpg"));
        }

        // After setup() returns, the layout is inflated, so findViewById finds the views below.
        AuthorizationActivity screen = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        for (int id : new int[] {R.id.authorization_activity_content, R.id.authorization_activity_toggle_link1,
                R.id.authorization_activity_toggle_link2, R.id.authorization_activity_refuse_button,
                R.id.authorization_activity_agree_button}) {
            // All five views are cast to TextView; a view of another type would throw
            // ClassCastException.
            System.out.println("screen: " + ((TextView) screen.findViewById(id)).getText());
        }
        // Only "true" in any letter case ticks the box; any other value leaves it unticked.
        if (Boolean.parseBoolean(System.getProperty("tick", "true"))) {
            screen.findViewById(R.id.authorization_activity_toggle_check).performClick();
        }
        screen.findViewById(R.id.authorization_activity_agree_button).performClick();
        // getNextStartedActivity removes the intent it returns, so it can be read only once.
        Intent next = shadowOf(screen).getNextStartedActivity();
        // With no started activity the run ends here, with no Unity activity and no login.
        if (next == null) {
            System.out.println("agree without the box ticked: the screen stays, Unity is not started");
            return;
        }
        // Built from the screen's own intent. Its onCreate sets UnityPlayer.currentActivity, which
        // the calls below run with.
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        System.out.println("started: " + next.getComponent().getClassName());

        System.out.println("OS version: " + new AndroidOSVersion().GetAndroidOSVersion());
        System.out.println("country code: " + new AcquireCountryCode().getCountryCode());
        System.out.println("isHasMenuKey: " + new wulianjian().isHasMenuKey());
        // miLogin answers later through the listener, not by the time it returns.
        new LoginHelper(unity, new LoginCallbackListener() {
            @Override
            public void loginCallback(String userId, String nickname, String logoPath, int type) {
                System.out.println("loginCallback: " + userId + ", " + nickname + ", " + logoPath + ", " + type);
                answered = true;
            }

            @Override
            public void loginError(int errorCode) {
                System.out.println("loginError: " + errorCode);
                answered = true;
            }
        }).miLogin();
        // Makes at most 300 passes of 10 ms each, about 3 s. Each pass idles the main looper so
        // that posted results are delivered. The loop stops early once either listener method has
        // run, and on timeout it ends without printing anything.
        for (int i = 0; i < 300 && !answered; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
