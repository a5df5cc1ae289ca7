/*
 * Stand-in for the Xiaomi account SDK (a sign-in service that can't be had here): the error of a
 * call whose token the service did not issue.
 */
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}
