package com.netease.nimlib.sdk.avchat.model;

/**
 * A room the server created: when, in milliseconds.
 */
public interface AVChatChannelInfo {
    long getTimetagMs();
}
