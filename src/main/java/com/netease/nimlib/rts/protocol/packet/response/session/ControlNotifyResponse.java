/*
 * Parses a control notification: the shared header, then the command text that is handed on as a
 * control event.
 */
package com.netease.nimlib.rts.protocol.packet.response.session;

import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * A control command from the other side (15/8): its text.
 */
@ResponseCommand(service = 15, command = "8")
public class ControlNotifyResponse extends SessionNotify {

    private String command;

    @Override
    public Unpacker unpackBody(Unpacker unpacker) {
        // The base read of channel id and account must come before the string.
        command = super.unpackBody(unpacker).popString();
        return unpacker;
    }

    public String getCommand() {
        return command;
    }
}
