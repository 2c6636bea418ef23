package com.netease.nim.zhongxun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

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
        // Port 0 lets the server take any free port. The returned base URL becomes app.server,
        // which the app and PasswordActivityTest read.
        System.setProperty("app.server", AppServer.start(Integer.getInteger("app.server.port", 0)));
        String token = AppServer.signIn(account);
        DemoCache.setContext(RuntimeEnvironment.getApplication());
        DemoCache.setAccount(account);
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
        return token;
    }

    /** Signs the account in at the app server and, with the token it issued, at the IM server. */
    public static String signInAll(String account) throws IOException {
        String token = signIn(account);
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        // Login finishes through work posted to the main looper. Without idling, the check below
        // would still see the state from before login.
        shadowOf(Looper.getMainLooper()).idle();
        // Fails here so a test never goes on signed out and fails later for a less clear reason.
        if (NimCore.getStatus() != StatusCode.LOGINED) {
            throw new IllegalStateException("sign-in failed: " + NimCore.getStatus());
        }
        return token;
    }
}
