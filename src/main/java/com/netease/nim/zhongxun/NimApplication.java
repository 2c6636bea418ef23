package com.netease.nim.zhongxun;

import android.app.Application;
import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.event.JumpActivityHandler;
import com.netease.nim.zhongxun.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

/**
 * The app's Application: keeps the application context for the screens that need one and starts
 * the messaging SDK, signed in with the saved account and token when there are some, and the UI kit
 * with the app's own message types, and opens the app's screens that the UI kit names.
 */
public class NimApplication extends Application {

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext is the Application itself, alive for the whole process.
        mContext = this;
        // the request cache (RetrofitCache); conceal's default encryption needs native code
        Hawk.init(this).setEncryption(new NoEncryption()).build();
        // Must come before the Preferences reads below, which open SharedPreferences through
        // DemoCache's context.
        DemoCache.setContext(this);
        DemoCache.setAccount(Preferences.getUserAccount());
        // Either saved value is null when nothing was saved yet, as on a first start.
        NIMClient.init(this, new LoginInfo(Preferences.getUserAccount(), Preferences.getUserToken()), new SDKOptions());
        NimUIKit.init(this);
        SessionHelper.init();
        JumpActivityHandler.register(this);
    }
}
