package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

/**
 * Sign-in and sign-out of the messaging server.
 */
public interface AuthService {

    /**
     * Signs in with the account and token; the future answers with the LoginInfo or the server's code.
     */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    /**
     * Signs out; observeOnlineStatus hears UNLOGIN.
     */
    void logout();
}
