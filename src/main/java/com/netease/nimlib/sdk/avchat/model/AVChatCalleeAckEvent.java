package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * The callee's answer to a call: agree, reject or busy.
 */
public class AVChatCalleeAckEvent extends AVChatCommonEvent {

    public AVChatCalleeAckEvent(AVChatEventType event, AVChatData data) {
        super(event, data);
    }
}
