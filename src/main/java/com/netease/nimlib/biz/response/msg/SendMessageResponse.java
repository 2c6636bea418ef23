package com.netease.nimlib.biz.response.msg;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The answer to sending a message: only its code.
 */
@ResponseCommand(service = 7, command = "1")
public class SendMessageResponse extends DataResponse {

    /**
     * The body is empty. Success or failure is only in the result code.
     */
    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        return null;
    }
}
