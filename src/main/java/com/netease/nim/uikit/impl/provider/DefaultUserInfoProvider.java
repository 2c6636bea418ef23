package com.netease.nim.uikit.impl.provider;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.List;

/**
 * User profiles for the kit and the app: the SDK's local ones, or fetched from the server.
 */
public class DefaultUserInfoProvider {

    /**
     * The locally kept profile, or null when there is none yet.
     */
    public NimUserInfo getUserInfo(String account) {
        // Reads only what the SDK keeps locally and makes no server call, so a caller falls back
        // to getUserInfoAsync when this is null.
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    /**
     * Fetches the profile from the server; the callback hears success only when the account has one.
     */
    public void getUserInfoAsync(String account, final SimpleCallback<NimUserInfo> callback) {
        // The one account goes as a one-element list.
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                        // Only the first profile counts. A null or empty list, as on a failed
                        // fetch, gives null and so success false.
                        NimUserInfo info = result == null || result.isEmpty() ? null : result.get(0);
                        callback.onResult(info != null, info, code);
                    }
                });
    }
}
