package com.netease.nimlib.sdk.msg.constant;

/**
 * Where a message stands: being sent, sent (or received), or failed.
 */
public enum MsgStatusEnum {
    /**
     * sendMessage leaves a message in this state until it ends in success or fail.
     */
    sending,
    success,
    fail
}
