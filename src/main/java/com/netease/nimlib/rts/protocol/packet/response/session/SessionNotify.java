package com.netease.nimlib.rts.protocol.packet.response.session;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * A notification about a session from the server: the channel id and the account it comes from,
 * then what the notification adds.
 */
public abstract class SessionNotify extends Response {

    private long channelId;

    private String account;

    /**
     * Subclasses call this first and read their own fields from the returned unpacker, so the
     * channel id and account must stay first.
     */
    @Override
    public Unpacker unpackBody(Unpacker unpacker) {
        channelId = unpacker.popLong();
        account = unpacker.popString();
        return unpacker;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getAccount() {
        return account;
    }
}
