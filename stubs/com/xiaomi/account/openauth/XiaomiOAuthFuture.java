/*
 * Stand-in for the Xiaomi account SDK (a sign-in service that can't be had here): a pending answer
 * of the service, worked out when getResult is called, which blocks.
 */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public interface XiaomiOAuthFuture<V> {
    V getResult() throws OperationCanceledException, IOException, XMAuthericationException;
}
