package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Names of users for display.
 */
public class UserInfoHelper {

    /**
     * The kept profile's name, or the account when there is no profile or name.
     */
    public static String getUserName(String account) {
        NimUserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(account);
        // An empty name falls back as well, so a user whose profile has no name still shows as the
        // account.
        return info == null || TextUtils.isEmpty(info.getName()) ? account : info.getName();
    }
}
