/*
 * Reads service 12 command 2 into data as a list of accounts: an int count, then that many account
 * strings, through popStrings.
 */
package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The signed-in account's friends: their accounts.
 */
@ResponseCommand(service = 12, command = "2")
public class FriendListResponse extends DataResponse {

    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        data = popStrings(unpacker);
        return null;
    }
}
