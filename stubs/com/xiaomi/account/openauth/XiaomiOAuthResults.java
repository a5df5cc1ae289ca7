/*
 * Stand-in for the Xiaomi account SDK (a sign-in service that can't be had here): the result of a
 * sign-in, either a token with its MAC key and algorithm, or an authorization code.
 */
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private final String accessToken;
    private final String macKey;
    private final String macAlgorithm;
    private final String code;

    XiaomiOAuthResults(String accessToken, String macKey, String macAlgorithm, String code) {
        this.accessToken = accessToken;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
        this.code = code;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }

    /** Names only the fields that this result has: a code result names no access token. */
    @Override
    public String toString() {
        if (code != null) {
            return "XiaomiOAuthResults{code=" + code + "}";
        }
        return "XiaomiOAuthResults{accessToken=" + accessToken + ", macKey=" + macKey
                + ", macAlgorithm=" + macAlgorithm + "}";
    }
}
