/*
 * Runs the account login as two chained requests. getToken asks the OAuth library for an access
 * token; once that result arrives, it is kept in the static results, and its access token, MAC key
 * and algorithm are used to call the user profile API. waitAndShowFutureResult awaits each
 * request's future on a background thread and hands the outcome to showResult. showResult either
 * starts the profile call or parses the profile JSON and reports it, or an error, through
 * LoginHelper's static callbacks. init must run before any request, since every request uses the
 * stored Activity.
 */
package login;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;

public class XiaoMiLoginUtils {
    private static final String TAG = "XiaoMiLoginUtils";
    /**
     * Set only when a token or code request completes; every open-API call reads it, so calling
     * one earlier throws NullPointerException.
     */
    static XiaomiOAuthResults results = null;
    private static Activity mContext;

    public static void init(Activity context) {
        mContext = context;
        // The no-argument Handler binds to the Looper of the calling thread; any message sent to
        // it reports a login failure with code -1.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loginErrorJava(-1);
                super.handleMessage(msg);
            }
        };
    }

    public static void loginErrorJava(int errorCode){
        LoginHelper.loginErrorJava(-1);
    }

    public static void getToken() {
        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                .setAppId(getAppId())
                .setRedirectUrl(getRedirectUri())
                .setScope(null)
                .setKeepCookies(getTryKeepCookies())
                .setNoMiui(getNoMiui())
                .setSkipConfirm(false)
                .startGetAccessToken(mContext);
        // Returns at once; the token arrives later through the AsyncTask, which chains into the
        // profile request.
        waitAndShowFutureResult(future);
    }


    public void getCode() {
        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                .setAppId(getAppId())
                .setRedirectUrl(getRedirectUri())
                .setScope(null)
                .setKeepCookies(getTryKeepCookies())
                .setNoMiui(getNoMiui())
                .setSkipConfirm(false)
                .startGetOAuthCode(mContext);
        waitAndShowFutureResult(future);
    }

    /**
     * Needs results from a finished token request; its JSON answer comes back through showResult,
     * where the miliaoNick key triggers parsing.
     */
    public static void getUserProfile() {
        XiaomiOAuthFuture<String> future = new XiaomiOAuthorize().callOpenApi(mContext,
               getAppId(), "/user/profile",
                results.getAccessToken(),
                results.getMacKey(),
                results.getMacAlgorithm());
        waitAndShowFutureResult(future);
    }

    public void getRelationList() {
        XiaomiOAuthFuture<String> future = new XiaomiOAuthorize().callOpenApi(mContext,
                getAppId(), "/user/relation",
                results.getAccessToken(),
                results.getMacKey(),
                results.getMacAlgorithm());
        waitAndShowFutureResult(future);
    }

    public void getUserOpenID() {
        XiaomiOAuthFuture<String> future = new XiaomiOAuthorize().callOpenApi(mContext,
                getAppId(), "/user/openidV2",
                results.getAccessToken(),
                results.getMacKey(),
                results.getMacAlgorithm());
        waitAndShowFutureResult(future);
    }

    /**
     * get binded phone number, if present.
     */
    public void getUserPhoneNumber() {
        XiaomiOAuthFuture<String> future = new XiaomiOAuthorize().callOpenApi(mContext,
                getAppId(), "/user/phone",
                results.getAccessToken(),
                results.getMacKey(),
                results.getMacAlgorithm());
        waitAndShowFutureResult(future);
    }


    /**
     * Blocks on future.getResult off the main thread, while onPreExecute and onPostExecute run on
     * the UI thread, so showResult and any follow-up request start from there.
     */
    private static <V> void waitAndShowFutureResult(final XiaomiOAuthFuture<V> future) {
        new AsyncTask<Void, Void, V>() {
            // Keeps the exception caught in doInBackground so that onPostExecute, which runs
            // later, can report it.
            Exception e;

            @Override
            protected void onPreExecute() {
                showResult("waiting for Future result...", false);
            }

            @Override
            protected V doInBackground(Void... params) {
                try {
                    // Blocks until the library finishes; each caught failure reports code 1 from
                    // this background thread, after which the task returns null.
                    return future.getResult();
                } catch (IOException e) {
                    this.e = e;
                    LoginHelper.loginErrorJava(1);
                } catch (OperationCanceledException e) {
                    this.e = e;
                    LoginHelper.loginErrorJava(1);
                } catch (XMAuthericationException e) {
                    this.e = e;
                    LoginHelper.loginErrorJava(1);
                }
                return null;
            }

            @Override
            protected void onPostExecute(V result) {
                // A null result with no exception ends the login as a failure, as an exception does.
                if (result != null) {
                    if (result instanceof XiaomiOAuthResults) {
                        // Only a token or code request yields XiaomiOAuthResults; API calls yield
                        // a String and leave results unchanged.
                        results = (XiaomiOAuthResults) result;
                    }
                    // showResult matches key names in this text, so the profile request starts
                    // only if the token result's text contains accessToken.
                    showResult(result.toString(), false);
                } else if (e != null) {
                    showResult(e.toString(), true);
                } else {
                    showResult("done and ... get no result :(", false);
                    LoginHelper.loginErrorJava(1);
                }
            }

        }.execute();
    }


    /**
     * Dispatches on substrings of the text. Example: a token result containing accessToken starts
     * getUserProfile; a profile answer whose data holds unionId and miliaoNick then reaches
     * loginCallback with that id, that nickname, the 120-pixel icon and login type 4.
     */
    private static void showResult(String msg, boolean err) {
        if (msg.contains("accessToken")) {
            getUserProfile();
        }
        if (msg.contains("miliaoNick")) {
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(msg, ResultData.class);
            LoginHelper.loginCallback(resultData.getData().getUserId(),resultData.getData().getMiliaoNick(),resultData.getData().getMiliaoIcon_120(),4);
        } else if (msg.contains("\"result\":\"error\"")) {
            // An open-API error answer, such as one to the profile request, ends the login as a failure.
            LoginHelper.loginErrorJava(1);
        }
    }

    /**
     * Passed to every request as the Long app id.
     */
    private static Long getAppId() {
        return Contants.appId;
    }

    private static boolean getTryKeepCookies() {
        return false;
    }

    private static boolean getNoMiui() {
        return false;
    }

    private static String getRedirectUri() {
        return Contants.redirectUri;
    }

    private static Handler mHandler;
}
