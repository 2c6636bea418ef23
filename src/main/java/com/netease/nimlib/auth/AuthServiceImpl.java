package com.netease.nimlib.auth;

import com.netease.nimlib.NimCore;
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
 * answer); sign-out tells the server and ends the local session at once.
 */
public class AuthServiceImpl extends AbstractService implements AuthService {

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        NimCore.setLogin(info, null);
        NimCore.setStatus(StatusCode.LOGINING);
        String appKey = info.getAppKey() != null ? info.getAppKey() : NimCore.getAppKey();
        return send(new LoginRequest(info, appKey));
    }

    @Override
    public void logout() {
        if (NimCore.getStatus() == StatusCode.LOGINED) {
            RequestDispatcher.getInstance().sendRequest(new LogoutRequest());
        }
        NimCore.setLogin(null, null);
        DatabaseManager.getInstance().close();
        NimCore.setStatus(StatusCode.UNLOGIN);
    }
}
