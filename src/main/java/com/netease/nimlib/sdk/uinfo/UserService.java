package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Map;

/**
 * User profiles: the ones kept locally, fetching them from the server (which keeps them locally too),
 * and changing the signed-in account's own.
 */
public interface UserService {

    /**
     * The locally kept profile, or null.
     */
    NimUserInfo getUserInfo(String account);

    /**
     * Asks the server for these profiles and keeps them locally, so that getUserInfo finds them
     * afterwards.
     */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    /**
     * Changes the signed-in account's profile fields at the server, then in the local profile.
     */
    InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields);
}
