package com.netease.nimlib.rts.protocol.packet.response.session;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.rts.KeepCallingResult;

/**
 * The answer to keep calling (15/9): whether to go on (byte) and the accounts still to be called.
 */
@ResponseCommand(service = 15, command = "9")
public class KeepNotifyResponse extends DataResponse {

    @Override
    public Unpacker unpackBody(Unpacker unpacker) {
        // The byte is read before the account list, as sent. Only 1 means keep calling.
        data = new KeepCallingResult(unpacker.popByte() == 1, popStrings(unpacker));
        return null;
    }
}
