package com.netease.nimlib.rts.protocol.packet.response.session;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The answer to hanging up a session (15/5): its result code only.
 */
@ResponseCommand(service = 15, command = "5")
public class CloseSessionResponse extends Response {

    @Override
    public Unpacker unpackBody(Unpacker unpacker) {
        // There is no body past the result code, so nothing is read.
        return null;
    }
}
