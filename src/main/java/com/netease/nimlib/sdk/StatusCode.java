package com.netease.nimlib.sdk;

/**
 * The SDK's sign-in status, as AuthServiceObserver.observeOnlineStatus reports it.
 */
public enum StatusCode {
    /** not signed in, or signed out */
    UNLOGIN,
    /** sign-in sent, no answer yet */
    LOGINING,
    /** signed in */
    LOGINED,
    /** the server refused the account or token */
    PWD_ERROR,
    /** the server signed this client out */
    KICKOUT,
    /** another client of the same account signed this one out */
    KICK_BY_OTHER_CLIENT;

    /**
     * True for the states the SDK does not sign in again from by itself.
     */
    public boolean wontAutoLogin() {
        // Only these three states stop automatic sign-in; UNLOGIN, LOGINING and LOGINED do not.
        return this == PWD_ERROR || this == KICKOUT || this == KICK_BY_OTHER_CLIENT;
    }
}
