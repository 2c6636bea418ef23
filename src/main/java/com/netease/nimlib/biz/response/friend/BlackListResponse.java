/*
 * Reads service 12 command 3 into data as a list of accounts: an int count, then that many account
 * strings, through popStrings.
 */
package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The accounts the signed-in account blacklisted.
 */
@ResponseCommand(service = 12, command = "3")
public class BlackListResponse extends DataResponse {

    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        data = popStrings(unpacker);
        return null;
    }
}
