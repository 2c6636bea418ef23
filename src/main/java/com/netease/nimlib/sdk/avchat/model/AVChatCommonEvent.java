/*
 * Pairs an event type with another AVChatData object and answers every AVChatData getter by
 * delegating to it, so the event reads like the call it refers to.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * 音视频通话状态/命令回调通知
 */
public class AVChatCommonEvent implements AVChatData {

    protected AVChatEventType event;
    /**
     * Must be non-null. Each delegated getter dereferences it without a check and would throw
     * NullPointerException.
     */
    protected AVChatData data;

    public AVChatCommonEvent(AVChatEventType event, AVChatData data) {
        this.event = event;
        this.data = data;
    }

    public AVChatEventType getEvent() {
        return event;
    }

    @Override
    public long getChatId() {
        return data.getChatId();
    }

    @Override
    public String getAccount() {
        return data.getAccount();
    }

    @Override
    public AVChatType getChatType() {
        return data.getChatType();
    }

    @Override
    public long getTimeTag() {
        return data.getTimeTag();
    }

    @Override
    public String getExtra() {
        return data.getExtra();
    }

    @Override
    public String getPushSound() {
        return data.getPushSound();
    }
}
