/*
 * Packs sign-in as service 2 command 2 with one property body: the LoginInfo's account under tag
 * 1, its token under 2 and the app key under 3. LoginResponse reads the answer.
 */
package com.netease.nimlib.biz.request.auth;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Sign-in, service 2 command 2: a property of account (1), token (2) and app key (3).
 */
public class LoginRequest extends Request {

    private final LoginInfo info;

    private final String appKey;

    public LoginRequest(LoginInfo info, String appKey) {
        this.info = info;
        this.appKey = appKey;
    }

    @Override
    public Packer packRequest() {
        // Account and token are read from info when packing, not when the request is built.
        return new Packer().putProperty(new Property().put(1, info.getAccount()).put(2, info.getToken()).put(3, appKey));
    }

    @Override
    public byte getServiceId() {
        return 2;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }
}
