package com.netease.nim.zhongxun.yuxin.enity;

import java.math.BigDecimal;
import java.util.List;

/**
 * Totals of the red packets sent or received, and one page of them.
 */
public class RedRecordListEnity {

    /**
     * Money is BigDecimal so decimal amounts stay exact. count and bestCount are totals, while
     * list holds only this page.
     */
    private BigDecimal totalMoney;
    private int count;
    private int bestCount;
    private List<RedlRecordData> list;
    private int totalPages;

    public BigDecimal getTotalMoney() {
        return totalMoney;
    }

    public int getCount() {
        return count;
    }

    public int getBestCount() {
        return bestCount;
    }

    public List<RedlRecordData> getList() {
        return list;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
