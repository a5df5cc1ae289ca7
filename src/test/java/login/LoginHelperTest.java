/*
 * Runs LoginHelper's login and logout against the SDK in com.xiaomi.account.openauth. That SDK
 * signs in the first account of type com.xiaomi on the device and answers open-API calls from that
 * account's user data. Each test first builds UnityPlayerActivity and hands it to LoginHelper. The
 * listener records every callback as a line in heard, and runUntil idles the main looper until the
 * expected answer arrives. The SDK logs each open-API call it serves under the tag
 * XiaomiOAuthorize, and the tests count those lines.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
    private Activity unity;
    /** What the listener was given, a line each call. */
    private final List<String> heard = new ArrayList<>();
    /**
     * Callbacks are recorded as userId|nickname|logoPath|type, or as "error N". A single list
     * comparison then checks the kind, the values and the count of answers.
     */
    private final LoginCallbackListener listener = new LoginCallbackListener() {
        @Override
        public void loginCallback(String userId, String nickname, String logoPath, int type) {
            heard.add(userId + "|" + nickname + "|" + logoPath + "|" + type);
        }

        @Override
        public void loginError(int errorCode) {
            heard.add("error " + errorCode);
        }
    };

    @Before
    public void startUnity() {
        // Creating the activity sets UnityPlayer.currentActivity.
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * The name and icon reappear in the profile answer as unionId and miliaoIcon_120. A null
     * nickname leaves miliaoNick unset, so the SDK answers /user/profile with result error.
     */
    private AccountManager addXiaomiAccount(String nickname) {
        Account account = new Account("2882303761517", "com.xiaomi");
        AccountManager manager = AccountManager.get(unity);
        shadowOf(manager).addAccount(account);
        manager.setUserData(account, "miliaoNick", nickname);
        manager.setUserData(account, "miliaoIcon_120", "https://www.example.com/icon_120.jpg");
        return manager;
    }

    /** The SDK's answers come through AsyncTasks: run the main looper until done holds. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Makes at most 300 passes of 10 ms, about 3 s. On timeout it returns quietly and leaves
        // the failure to the assertion that follows.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static int served() {
        // The SDK logs one line per call, and only after the token check passes, so this counts
        // the open-API calls it served.
        return ShadowLog.getLogsForTag("XiaomiOAuthorize").size();
    }

    @Test
    public void loginWithAnAccountGivesItsProfile() throws InterruptedException {
        addXiaomiAccount("小米用户");
        new LoginHelper(unity, listener).miLogin();
        runUntil(() -> !heard.isEmpty());
        // The profile's unionId, nickname and icon arrive with type 4, and only once.
        assertEquals(List.of("2882303761517|小米用户|https://www.example.com/icon_120.jpg|4"), heard);
    }

    @Test
    public void loginWithNoAccountIsAnError() throws InterruptedException {
        new LoginHelper(unity, listener).miLogin();
        runUntil(() -> !heard.isEmpty());
        // With no account, sign-in throws OperationCanceledException, and the listener gets error
        // 1.
        assertEquals(List.of("error 1"), heard);
    }

    @Test
    public void aProfileAnswerThatIsAnErrorEndsTheLoginAsAnError() throws InterruptedException {
        addXiaomiAccount(null);
        new LoginHelper(unity, listener).miLogin();
        runUntil(() -> !heard.isEmpty());
        // The profile answers result error, and the login ends as error 1 with no loginCallback.
        assertEquals(List.of("error 1"), heard);
    }

    @Test
    public void logoutLogsThePlatform() {
        new LoginHelper(unity, listener).logout(2);
        // Logout is synchronous, so its log line is already there.
        assertEquals("logout:2", ShadowLog.getLogsForTag("loginJni").get(0).msg);
    }

    @Test
    public void openApiCallsReachTheServiceWithTheLoginsToken() throws InterruptedException {
        AccountManager manager = addXiaomiAccount("小米用户");
        Account account = manager.getAccountsByType("com.xiaomi")[0];
        // Gives each key a value, so callOpenApi answers ok for /user/relation, /user/openidV2 and
        // /user/phone. The key it looks up is the path's last part.
        for (String key : new String[] {"relation", "openidV2", "phone"}) {
            manager.setUserData(account, key, key + " of 2882303761517");
        }
        new LoginHelper(unity, listener).miLogin();
        runUntil(() -> !heard.isEmpty());
        // This new instance uses the login's token, which is held in the static
        // XiaoMiLoginUtils.results.
        XiaoMiLoginUtils utils = new XiaoMiLoginUtils();
        utils.getRelationList();
        utils.getUserOpenID();
        utils.getUserPhoneNumber();
        // Four served calls: the login's profile plus these three.
        runUntil(() -> served() == 4);
        // The code result takes the token's place, as XiaoMiLoginUtils keeps the latest result.
        utils.getCode();
        // Waits for the code result: a code result carries a null access token.
        runUntil(() -> XiaoMiLoginUtils.results.getAccessToken() == null);
        assertEquals(null, XiaoMiLoginUtils.results.getAccessToken());
        // The count stays at 4 because getCode signs in again but makes no open-API call.
        assertEquals(4, served());
        // None of the utility calls reached the listener, so only the login's callback is there.
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("2882303761517|"));
        // Each path was served for the account name, which the SDK logs as "<path> for <name>".
        for (String path : new String[] {"/user/profile", "/user/relation", "/user/openidV2", "/user/phone"}) {
            assertTrue(path, ShadowLog.getLogsForTag("XiaomiOAuthorize").stream()
                    .anyMatch(line -> line.msg.equals(path + " for 2882303761517")));
        }
    }
}
