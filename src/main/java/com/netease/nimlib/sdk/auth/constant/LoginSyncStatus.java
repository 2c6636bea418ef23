package com.netease.nimlib.sdk.auth.constant;

/**
 * The data sync state after sign-in, as AuthServiceObserver.observeLoginSyncDataStatus reports it.
 */
public enum LoginSyncStatus {
}
