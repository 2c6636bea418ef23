package com.netease.nim.zhongxun.yuxin.enity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The signed-in user's wallet as the app server keeps it: pay password (empty when none), balance and
 * the bank card of the last withdrawal.
 */
public class UserData implements Serializable {

    private String payPwd;
    /**
     * BigDecimal so the balance stays exact. It is null if the reply omits it.
     */
    private BigDecimal balance;
    /**
     * These three describe one card and are set together.
     */
    private String bankCard;
    private String bankName;
    private String bankUserName;

    public String getPayPwd() {
        return payPwd;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getBankCard() {
        return bankCard;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankUserName() {
        return bankUserName;
    }
}
