package com.netease.nimlib.auth;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.RuntimeReporter;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.auth.LoginRequest;
import com.netease.nimlib.biz.request.auth.LogoutRequest;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * AuthService over the IM server: sign-in goes as a LoginRequest (AuthResponseHandler takes the
 * answer, and one still unanswered after LOGIN_TIMEOUT is reported through RuntimeReporter);
 * sign-out tells the server and ends the local session at once.
 */
public class AuthServiceImpl extends AbstractService implements AuthService {

    /** How long a sign-in may wait for the server's answer before it is reported (ms). */
    static final long LOGIN_TIMEOUT = 30000;

    @Override
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        // Recorded before the request goes out, so its answer can be matched to this login.
        NimCore.setLogin(info, null);
        NimCore.setStatus(StatusCode.LOGINING);
        // The key passed with the login overrides the SDK-wide one.
        String appKey = info.getAppKey() != null ? info.getAppKey() : NimCore.getAppKey();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Compared by identity, so a later login with another LoginInfo never sets off
                // this one's report. The check only reports and does not cancel.
                if (NimCore.getStatus() == StatusCode.LOGINING && NimCore.getLoginInfo() == info) {
                    RuntimeReporter.getInstance().reportImLoginTimeout();
                }
            }
        }, LOGIN_TIMEOUT);
        return send(new LoginRequest(info, appKey));
    }

    @Override
    public void logout() {
        // Only tells the server when signed in. During LOGINING the local state is still cleared.
        if (NimCore.getStatus() == StatusCode.LOGINED) {
            RequestDispatcher.getInstance().sendRequest(new LogoutRequest());
        }
        // The account and database go first, so UNLOGIN observers already see the signed-out
        // state.
        NimCore.setLogin(null, null);
        DatabaseManager.getInstance().close();
        NimCore.setStatus(StatusCode.UNLOGIN);
    }
}
