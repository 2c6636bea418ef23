package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * An incoming call answered on another client of the same account, and that client's type.
 */
public class AVChatOnlineAckEvent extends AVChatCommonEvent {

    private final int clientType;

    /**
     * clientType is the type of the other client that answered, as the server sent it.
     */
    public AVChatOnlineAckEvent(AVChatEventType event, AVChatData data, int clientType) {
        super(event, data);
        this.clientType = clientType;
    }

    public int getClientType() {
        return clientType;
    }
}
