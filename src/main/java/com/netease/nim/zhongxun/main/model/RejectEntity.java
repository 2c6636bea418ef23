package com.netease.nim.zhongxun.main.model;

import java.io.Serializable;

/**
 * The chat message a report is about: its text, sender, session and the integer texts of the
 * session type and message type.
 */
public class RejectEntity implements Serializable {

    /**
     * Serializable, so a report's data can be carried in an Intent extra.
     */
    private String chatContent;
    private String fromAccount;
    /**
     * MessageActivity fills this with the session enum's ordinal as text, and type with
     * String.valueOf of the message type.
     */
    private String sessionType;
    private String type;
    private String sessionId;

    public RejectEntity(String chatContent, String fromAccount, String sessionType, String type, String sessionId) {
        this.chatContent = chatContent;
        this.fromAccount = fromAccount;
        this.sessionType = sessionType;
        this.type = type;
        this.sessionId = sessionId;
    }

    public String getChatContent() {
        return chatContent;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getSessionType() {
        return sessionType;
    }

    public String getType() {
        return type;
    }

    public String getSessionId() {
        return sessionId;
    }
}
