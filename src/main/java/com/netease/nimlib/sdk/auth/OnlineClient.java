package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/**
 * Another signed-in client of the same account, as AuthServiceObserver.observeOtherClients reports it.
 */
public interface OnlineClient extends Serializable {
}
