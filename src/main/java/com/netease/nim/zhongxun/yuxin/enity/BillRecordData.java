package com.netease.nim.zhongxun.yuxin.enity;

import java.math.BigDecimal;

/**
 * One money movement of the account: what it was, the amount (negative when paid out), the balance
 * after it and when.
 */
public class BillRecordData {

    private long id;
    private int type;
    private String title;
    /**
     * Signed, and negative when money is paid out; the list prefixes a "+" only to positive
     * amounts.
     */
    private BigDecimal money;
    private BigDecimal balance;
    /**
     * Shown as given and never parsed.
     */
    private String createTime;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getCreateTime() {
        return createTime;
    }
}
