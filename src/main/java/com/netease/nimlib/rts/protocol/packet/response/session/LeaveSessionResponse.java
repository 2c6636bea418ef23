package com.netease.nimlib.rts.protocol.packet.response.session;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The answer to leaving a session by name (15/11): its result code only.
 */
@ResponseCommand(service = 15, command = "11")
public class LeaveSessionResponse extends Response {

    /**
     * Nothing past the result code is read, so no body field is popped.
     */
    @Override
    public Unpacker unpackBody(Unpacker unpacker) {
        return null;
    }
}
