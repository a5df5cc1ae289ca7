/*
 * Stand-in for the Xiaomi account SDK (a sign-in service that can't be had here). It signs in the
 * account of type "com.xiaomi" that Android's AccountManager holds on the device, issues tokens
 * for it and answers the open-API calls from that account's data. The settings are taken and not
 * used.
 */
package com.xiaomi.account.openauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class XiaomiOAuthorize {
    private static final String ACCOUNT_TYPE = "com.xiaomi";
    /** Each token issued so far, with the account that it signs in. */
    private static final Map<String, Account> issued = new ConcurrentHashMap<>();

    public XiaomiOAuthorize setAppId(Long appId) {
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        return this;
    }

    public XiaomiOAuthorize setNoMiui(boolean noMiui) {
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(final Activity activity) {
        return () -> {
            String token = UUID.randomUUID().toString();
            issued.put(token, signIn(activity));
            return new XiaomiOAuthResults(token, UUID.randomUUID().toString(), "HmacSHA1", null);
        };
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(final Activity activity) {
        return () -> {
            signIn(activity);
            return new XiaomiOAuthResults(null, null, null, UUID.randomUUID().toString());
        };
    }

    /**
     * Answers with JSON from the account's user data: the profile (nickname, icon) for
     * "/user/profile", the value named by the path's last part for others, and an error when the
     * account holds no such value.
     */
    public XiaomiOAuthFuture<String> callOpenApi(final Context context, Long appId, final String path,
            final String accessToken, String macKey, String macAlgorithm) {
        return () -> {
            Account account = accessToken == null ? null : issued.get(accessToken);
            if (account == null) {
                throw new XMAuthericationException("token not issued: " + accessToken);
            }
            Log.i("XiaomiOAuthorize", path + " for " + account.name);
            AccountManager manager = AccountManager.get(context);
            String key = path.equals("/user/profile") ? "miliaoNick" : path.substring(path.lastIndexOf('/') + 1);
            Map<String, Object> answer = new LinkedHashMap<>();
            if (manager.getUserData(account, key) == null) {
                answer.put("result", "error");
                answer.put("description", "the account holds no such data");
                answer.put("code", "404");
                return new Gson().toJson(answer);
            }
            Map<String, String> data = new LinkedHashMap<>();
            if (key.equals("miliaoNick")) {
                data.put("unionId", account.name);
                data.put("miliaoIcon_120", manager.getUserData(account, "miliaoIcon_120"));
            }
            data.put(key, manager.getUserData(account, key));
            answer.put("result", "ok");
            answer.put("description", "success");
            answer.put("code", "0");
            answer.put("data", data);
            return new Gson().toJson(answer);
        };
    }

    /** A user who has no Xiaomi account on the device can only cancel. */
    private static Account signIn(Context context) throws OperationCanceledException {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            throw new OperationCanceledException("no Xiaomi account on this device");
        }
        return accounts[0];
    }
}
