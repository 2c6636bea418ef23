/*
 * Carries one red packet's details through getters only, with values filled by deserialization.
 * Because it is Serializable, it can be put in an Intent or Bundle and handed between screens.
 * Amounts are BigDecimal so they keep exact cents. redType is an Integer, so compare it with
 * equals or check for null rather than unboxing it.
 */
package com.netease.nim.zhongxun.yuxin.enity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A red packet as the asking account sees it. status: 1 claimable, 2 claimed by this account, 3 expired
 * and refunded, 4 all taken; redType 1 normal, else lucky.
 */
public class RedPackageData implements Serializable {

    /**
     * Boxed, so it can be null when the reply omits it.
     */
    private Long id;
    private Integer redType;
    private int status;
    private boolean selfSend;
    private String toAccount;
    private String head;
    private String name;
    private String content;
    private BigDecimal receiveMoney;
    private String finishTime;
    private int receiveNum;
    private int sendNum;
    private BigDecimal receiveTotalMoney;
    private BigDecimal money;
    private String robTime;
    /**
     * RedSplitDTO is Serializable too, so the whole packet can be serialized provided the list
     * implementation is.
     */
    private List<RedSplitDTO> redSplitDTOList;

    public Long getId() {
        return id;
    }

    public Integer getRedType() {
        return redType;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelfSend() {
        return selfSend;
    }

    public String getToAccount() {
        return toAccount;
    }

    public String getHead() {
        return head;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public BigDecimal getReceiveMoney() {
        return receiveMoney;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public int getSendNum() {
        return sendNum;
    }

    public BigDecimal getReceiveTotalMoney() {
        return receiveTotalMoney;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public String getRobTime() {
        return robTime;
    }

    public List<RedSplitDTO> getRedSplitDTOList() {
        return redSplitDTOList;
    }
}
