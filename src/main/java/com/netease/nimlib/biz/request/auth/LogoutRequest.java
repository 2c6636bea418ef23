/*
 * Builds sign-out as service 2 command 3 with an empty Packer body; LogoutResponse, with the same
 * ids, reads its answer.
 */
package com.netease.nimlib.biz.request.auth;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.net.protocol.pack.Packer;

/**
 * Sign-out, service 2 command 3, with no body.
 */
public class LogoutRequest extends Request {

    @Override
    public Packer packRequest() {
        return new Packer();
    }

    @Override
    public byte getServiceId() {
        return 2;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
