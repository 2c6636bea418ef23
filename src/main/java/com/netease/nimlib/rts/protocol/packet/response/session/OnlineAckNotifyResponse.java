package com.netease.nimlib.rts.protocol.packet.response.session;

import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * Another client of the callee's account answered (15/4): agreed (byte 1) or not, and its client
 * type (int).
 */
@ResponseCommand(service = 15, command = "4")
public class OnlineAckNotifyResponse extends SessionNotify {

    private boolean agree;

    private int clientType;

    @Override
    public Unpacker unpackBody(Unpacker unpacker) {
        // The base class pops the channel id and account first; the agree byte and then the client
        // type follow in that order.
        agree = super.unpackBody(unpacker).popByte() == 1;
        clientType = unpacker.popInt();
        return unpacker;
    }

    public boolean isAgree() {
        return agree;
    }

    public int getClientType() {
        return clientType;
    }
}
