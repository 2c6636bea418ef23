/*
 * Carries account, money and content strings set once in the constructor; money is kept as a
 * string rather than a number, and only getters expose the fields.
 */
package com.netease.nim.uikit.api.model.event;

public class TranslateEvent {
    String account;
    String money;
    String content;

    public TranslateEvent(String account, String money, String content) {
        this.account = account;
        this.money = money;
        this.content = content;
    }

    public String getAccount() {
        return account;
    }

    public String getMoney() {
        return money;
    }

    public String getContent() {
        return content;
    }
}
