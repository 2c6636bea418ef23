package com.netease.nimlib.biz.response.user;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The answer to changing the signed-in account's profile: only its code.
 */
@ResponseCommand(service = 3, command = "2")
public class UpdateUserInfoResponse extends DataResponse {

    /**
     * The body is empty. The result code alone says whether the profile change was accepted.
     */
    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        return null;
    }
}
