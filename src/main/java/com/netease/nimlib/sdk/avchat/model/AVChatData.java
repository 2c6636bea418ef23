package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * A call: its id, the other account, the type, when it started and the caller's extra.
 */
public interface AVChatData {
    long getChatId();

    String getAccount();

    AVChatType getChatType();

    long getTimeTag();

    String getExtra();

    String getPushSound();
}
