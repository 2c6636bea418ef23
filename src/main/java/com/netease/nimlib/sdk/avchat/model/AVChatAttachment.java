/*
 * Gives code that reads messages the call behind a call-record message: its type, whether it was
 * multi-user, its duration and its record state.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * The attachment of a call-record message.
 */
public interface AVChatAttachment extends MsgAttachment {
    AVChatType getType();

    boolean isMultiUser();

    int getDuration();

    AVChatRecordState getState();
}
