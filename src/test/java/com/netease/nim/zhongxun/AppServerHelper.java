package com.netease.nim.zhongxun;

import com.netease.nim.zhongxun.config.preference.Preferences;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stub.AppServer;

/**
 * Starts the app-server stand-in once (port -Dapp.server.port, else any free one), points the app
 * at it through app.server, and signs an account in, saving account and token as the app does.
 */
public final class AppServerHelper {

    private AppServerHelper() {
    }

    public static String signIn(String account) throws IOException {
        System.setProperty("app.server", AppServer.start(Integer.getInteger("app.server.port", 0)));
        String token = AppServer.signIn(account);
        DemoCache.setContext(RuntimeEnvironment.getApplication());
        DemoCache.setAccount(account);
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
        return token;
    }
}
