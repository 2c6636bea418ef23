package com.netease.nimlib.sdk.friend.constant;

/**
 * How a friend is added: at once, without the other side's approval.
 */
public enum VerifyType {
    DIRECT_ADD
}
