package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The answer to putting an account on or off the black list: only its code.
 */
@ResponseCommand(service = 12, command = "4")
public class MarkBlackResponse extends DataResponse {

    /**
     * The body is empty, so nothing is read. The result code carries the whole answer.
     */
    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        return null;
    }
}
