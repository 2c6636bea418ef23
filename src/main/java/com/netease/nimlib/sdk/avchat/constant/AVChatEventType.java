package com.netease.nimlib.sdk.avchat.constant;

/**
 * What a call notification tells: the callee's answer, another client's answer, a hang-up or a
 * control command.
 */
public enum AVChatEventType {
    CALLEE_ACK_AGREE,
    CALLEE_ACK_REJECT,
    CALLEE_ACK_BUSY,
    /**
     * Another client of the callee's account answered, not the callee on this device.
     */
    CALLEE_ONLINE_CLIENT_ACK_AGREE,
    CALLEE_ONLINE_CLIENT_ACK_REJECT,
    PEER_HANG_UP,
    CONTROL_NOTIFICATION
}
