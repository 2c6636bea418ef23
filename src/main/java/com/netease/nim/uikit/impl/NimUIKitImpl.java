/*
 * Holds the UI kit's process-wide state in static fields. The options and both providers are built
 * when the class loads, so their getters work at any time. The context is set only by init, so
 * getContext returns null until init has run.
 */
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.impl.provider.DefaultTeamProvider;
import com.netease.nim.uikit.impl.provider.DefaultUserInfoProvider;

/**
 * The UI kit's state: the application context, the options and the providers.
 */
public class NimUIKitImpl {

    private static Context context;

    private static UIKitOptions options = new UIKitOptions();

    private static final DefaultUserInfoProvider userInfoProvider = new DefaultUserInfoProvider();

    private static final DefaultTeamProvider teamProvider = new DefaultTeamProvider();

    public static void init(Context ctx) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held after it ends.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static DefaultUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static DefaultTeamProvider getTeamProvider() {
        return teamProvider;
    }
}
