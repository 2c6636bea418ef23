/*
 * One row of a red-packet record page. It is filled by deserialization and only read through
 * getters.
 */
package com.netease.nim.zhongxun.yuxin.enity;

import java.math.BigDecimal;

/**
 * One red packet in the sent or received record: isBest 1 for the best share, redType 1 normal.
 */
public class RedlRecordData {

    private String head;
    private String nickName;
    private String createTime;
    private BigDecimal money;
    /**
     * A plain int flag: only the value 1 marks the best share.
     */
    private int isBest;
    /**
     * Boxed, so it may be null; compare it with equals rather than unboxing it.
     */
    private Integer redType;
    private int receiveNum;
    private int sendNum;

    public String getHead() {
        return head;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public int getIsBest() {
        return isBest;
    }

    public Integer getRedType() {
        return redType;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public int getSendNum() {
        return sendNum;
    }
}
