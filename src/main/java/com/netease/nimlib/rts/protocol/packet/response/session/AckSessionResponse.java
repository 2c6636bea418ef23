package com.netease.nimlib.rts.protocol.packet.response.session;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The answer to accepting or rejecting a session (15/2): its result code only.
 */
@ResponseCommand(service = 15, command = "2")
public class AckSessionResponse extends Response {

    @Override
    public Unpacker unpackBody(Unpacker unpacker) {
        // There is no body past the result code, so nothing is read.
        return null;
    }
}
