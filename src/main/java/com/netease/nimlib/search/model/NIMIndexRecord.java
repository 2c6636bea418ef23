/*
 * Plain data holder for one search index entry: its category and subcategory, identifiers, time,
 * text content, a count and the source object it was built from.
 */
package com.netease.nimlib.search.model;

/**
 * 索引记录单元
 */
public class NIMIndexRecord {
    public static final long TYPE_MSG = 0x10000;

    public long type;     // 类别
    public long subtype;  // 子类别
    public long dataid;
    public String id;
    public long time;
    public String content;
    public int count;
    /**
     * 原始对象
     */
    public Object doc;

    @Override
    public String toString() {
        return toBriefString() + " content " + content;
    }

    /**
     * Leaves out content and doc.
     */
    public String toBriefString() {
        return "type " + type +
            " subtype " + subtype +
            " dataid " + dataid +
            " id " + id +
            " time " + time +
            " count " + count;
    }
}
