/*
 * A static holder shared across the app. setContext must run before anything reads the context,
 * and Preferences reads it for every value. clear drops only the account and leaves the context in
 * place.
 */
package com.netease.nim.zhongxun;

import android.content.Context;

/**
 * Process-wide cache of the application context and the signed-in account.
 */
public class DemoCache {

    private static Context context;

    private static String account;

    public static void clear() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Stores the application context, so a passed activity is not kept alive.
        DemoCache.context = context.getApplicationContext();
    }
}
