package com.netease.nimlib.sdk.rts.constant;

/**
 * The kinds of session events the server sends.
 */
public enum RTSEventType {
    CALLEE_ACK_AGREE,
    CALLEE_ACK_REJECT,
    /**
     * These two are answers from another client of the same account; see RTSOnlineAckEvent.
     */
    CALLEE_ONLINE_CLIENT_ACK_AGREE,
    CALLEE_ONLINE_CLIENT_ACK_REJECT,
    PEER_HANG_UP,
    CONTROL_NOTIFICATION,
    NOTIFY_ACCOUNT_ID_MAPPING
}
