package com.netease.nimlib.sdk.uinfo;

/**
 * The app's source of user infos, an SDKOptions setting.
 */
public interface UserInfoProvider {
}
