package com.netease.nimlib.sdk.rts.constant;

/**
 * A session that nobody answered: the caller's or the callee's side.
 */
public enum RTSTimeOutEvent {
    /**
     * OUTGOING is the caller's side and INCOMING is the callee's side.
     */
    OUTGOING_TIMEOUT,
    INCOMING_TIMEOUT
}
