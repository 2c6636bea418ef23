/*
 * Serializable channel info that carries only a millisecond time tag, set after construction and
 * read through the SDK interface.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;

import java.io.Serializable;

public final class ChannelInfoImpl implements AVChatChannelInfo, Serializable {
    private long timetagMs;

    @Override
    public final long getTimetagMs() {
        return this.timetagMs;
    }

    public final void setTimetagMs(long timetagMs) {
        this.timetagMs = timetagMs;
    }
}
