/*
 * Saves and reads the sign-in values as strings in the private "Demo" SharedPreferences file,
 * reached through DemoCache's context. DemoCache.setContext must run first, or every call fails on
 * a null context. A key that was never saved reads back as null.
 */
package com.netease.nim.zhongxun.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.zhongxun.DemoCache;

/**
 * The app's saved sign-in: the account, the app server's token (also the messaging sign-in token) and the pay password.
 */
public class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";
    private static final String KEY_USER_PAY_PWD = "pay_pwd";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    public static void saveUserPayPwd(String payPwd) {
        saveString(KEY_USER_PAY_PWD, payPwd);
    }

    private static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read straight after sees the new value, but no success or failure result is returned.
        editor.apply();
    }

    private static String getString(String key) {
        // A null default lets callers tell a key that was never saved from an empty string, such
        // as the "" token that logout saves.
        return getSharedPreferences().getString(key, null);
    }

    static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }
}
