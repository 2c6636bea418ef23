package com.netease.nim.zhongxun;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the application context for the screens that need one.
 */
public class NimApplication extends Application {

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }
}
