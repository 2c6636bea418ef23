package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The answer to adding a friend: only its code.
 */
@ResponseCommand(service = 12, command = "1")
public class AddFriendResponse extends DataResponse {

    /**
     * Nothing to read, so data stays null and the caller gets only the code.
     */
    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        return null;
    }
}
