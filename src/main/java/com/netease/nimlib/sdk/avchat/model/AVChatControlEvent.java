package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * A control command the other side of the call sent (audio or video on/off, busy...).
 */
public class AVChatControlEvent extends AVChatCommonEvent {

    private final byte controlCommand;

    public AVChatControlEvent(AVChatData data, byte controlCommand) {
        // The event type is always CONTROL_NOTIFICATION, and the command byte tells which control
        // was sent.
        super(AVChatEventType.CONTROL_NOTIFICATION, data);
        this.controlCommand = controlCommand;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
