package com.netease.nimlib.biz.handler;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.auth.LoginResponse;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Sign-in answers: on success the account is signed in (its database opened, LOGINED); a refused
 * token gives PWD_ERROR, anything else UNLOGIN. The caller's future gets the LoginInfo or the code.
 */
public class AuthResponseHandler extends ServiceResponseHandler {

    /** Result code of an account and token the server refuses. */
    public static final int CODE_BAD_TOKEN = 302;

    /**
     * Other responses, such as sign-out, only answer their transaction.
     */
    @Override
    public void onResponse(Response response) {
        if (!(response instanceof LoginResponse)) {
            replyResult(response, null);
            return;
        }
        LoginInfo info = NimCore.getLoginInfo();
        // A success with no stored LoginInfo is handled as a failure.
        if (response.isSuccess() && info != null) {
            NimCore.setLogin(info, ((LoginResponse) response).getSessionId());
            DatabaseManager.getInstance().open(NimCore.getContext(), info.getAccount());
            // LOGINED is set only after the session is stored and the account's database opened.
            NimCore.setStatus(StatusCode.LOGINED);
        } else {
            NimCore.setLogin(null, null);
            NimCore.setStatus(response.getResultCode() == CODE_BAD_TOKEN ? StatusCode.PWD_ERROR : StatusCode.UNLOGIN);
        }
        // The caller gets the LoginInfo on failure too, with the failure code.
        replyResult(response, info);
    }
}
