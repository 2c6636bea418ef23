package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * A chat message: its session, sender, text, attachment, extensions, time and status.
 */
public interface IMMessage extends Serializable {

    String getUuid();

    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    /**
     * The message's kind as the SDK sends it: 0 text, 1 picture, 2 audio, 3 video, 7 call record, 10 tip,
     * 100 custom.
     */
    int getMsgType();

    String getContent();

    MsgAttachment getAttachment();

    long getTime();

    MsgStatusEnum getStatus();

    /**
     * sendMessage moves the status from sending to success or fail.
     */
    void setStatus(MsgStatusEnum status);

    void setConfig(CustomMessageConfig config);

    Map<String, Object> getLocalExtension();

    /**
     * Replaces the whole local map.
     */
    void setLocalExtension(Map<String, Object> extension);

    /**
     * A tip message's text is read from this map's "content" key.
     */
    Map<String, Object> getRemoteExtension();

    void setRemoteExtension(Map<String, Object> extension);
}
