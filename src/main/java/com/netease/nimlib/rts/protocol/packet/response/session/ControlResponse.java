package com.netease.nimlib.rts.protocol.packet.response.session;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The answer to sending a control command (15/7): its result code only.
 */
@ResponseCommand(service = 15, command = "7")
public class ControlResponse extends Response {

    @Override
    public Unpacker unpackBody(Unpacker unpacker) {
        // There is no body past the result code, so nothing is read.
        return null;
    }
}
