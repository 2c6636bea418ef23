/*
 * Carries an account, an int type, a content string and an int redId, all set once in the
 * constructor and exposed only through getters, so an instance cannot change after it is created.
 */
package com.netease.nim.uikit.api.model.event;

/**
 * 红包信息
 */
public class RedPackgeEvent {
    String account;
    int type;
    String content;
    int redId;

    public RedPackgeEvent(String account, int type, String content, int redId) {
        this.account = account;
        this.type = type;
        this.content = content;
        this.redId = redId;
    }

    public String getAccount() {
        return account;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getRedId() {
        return redId;
    }
}
