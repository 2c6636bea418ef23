/*
 * Parses the callee's accept or reject notification: the shared header first, then one byte.
 */
package com.netease.nimlib.rts.protocol.packet.response.session;

import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The callee's answer, told to the caller (15/3): agreed (byte 1) or not.
 */
@ResponseCommand(service = 15, command = "3")
public class CalleeAckNotifyResponse extends SessionNotify {

    private boolean agree;

    @Override
    public Unpacker unpackBody(Unpacker unpacker) {
        // The header must be read first; only byte 1 means agree, so 0 or 2 gives false.
        agree = super.unpackBody(unpacker).popByte() == 1;
        return unpacker;
    }

    public boolean isAgree() {
        return agree;
    }
}
