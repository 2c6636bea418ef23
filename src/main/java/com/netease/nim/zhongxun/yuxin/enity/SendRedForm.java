/*
 * Collects a red packet's send fields one by one through setters. Being Serializable, it can be
 * passed between screens in an Intent or Bundle before the request is made.
 */
package com.netease.nim.zhongxun.yuxin.enity;

import java.io.Serializable;

/**
 * What a red packet is sent with: chatType 1 team, 0 one-to-one; type 1 normal, 0 lucky; money is the
 * total.
 */
public class SendRedForm implements Serializable {

    private String toAccount;
    /**
     * Kept as a String, so the amount is not parsed or checked here.
     */
    private String money;
    private int chatType;
    private String content;
    private int number;
    private int type;
    /**
     * The field is not transient, so it travels with the form whenever the form is serialized.
     */
    private String payPassword;

    public String getToAccount() {
        return toAccount;
    }

    public String getMoney() {
        return money;
    }

    public int getChatType() {
        return chatType;
    }

    public String getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }
}
