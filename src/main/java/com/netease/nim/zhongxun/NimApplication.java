package com.netease.nim.zhongxun;

import android.app.Application;
import android.content.Context;

import com.netease.nim.zhongxun.config.preference.Preferences;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

/**
 * The app's Application: keeps the application context for the screens that need one.
 */
public class NimApplication extends Application {

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // the request cache (RetrofitCache); conceal's default encryption needs native code
        Hawk.init(this).setEncryption(new NoEncryption()).build();
        DemoCache.setContext(this);
        DemoCache.setAccount(Preferences.getUserAccount());
    }
}
