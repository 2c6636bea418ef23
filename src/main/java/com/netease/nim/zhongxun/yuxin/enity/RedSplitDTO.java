package com.netease.nim.zhongxun.yuxin.enity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One claimed share of a red packet; best marks the largest share of a lucky packet that is all taken.
 */
public class RedSplitDTO implements Serializable {

    private String head;
    private String name;
    /**
     * Kept as the text the reply carries; it is never parsed here.
     */
    private String time;
    /**
     * BigDecimal keeps the share's amount exact to the cent, with no binary rounding.
     */
    private BigDecimal money;
    private boolean best;

    public String getHead() {
        return head;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public boolean isBest() {
        return best;
    }
}
