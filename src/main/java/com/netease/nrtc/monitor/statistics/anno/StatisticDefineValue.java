/*
 * Abstract base for one named statistic with a default value. Subclasses decide what counts as
 * null and how the value is written to and read from a Parcel. Because getValue substitutes the
 * default, writeValue sends the default whenever nothing usable was set.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;

import org.json.JSONArray;

/**
 * 基础Statistic属性值，用于定义Statistic中的基本属性具体意义
 */
public abstract class StatisticDefineValue<T> {

    private String name;
    private T value;
    private T defaultValue;

    StatisticDefineValue(String name, T dft) {
        this.defaultValue = dft;
        this.name = name;
    }

    /**
     * 默认set函数
     */
    public final void setValue(T value) {
        if (isNullValue(value)) {
            this.value = defaultValue;
        }
        this.value = value;
    }

    /**
     * 默认get函数，如果value是null，会用default值替代。
     */
    public final T getValue() {
        if (isNullValue(value)) {
            return defaultValue;
        }
        return value;
    }

    public final void resetValue() {
        value = defaultValue;
    }

    public String getName() {
        return name;
    }

    /**
     * 写入一个值到Parcel
     */
    public abstract void writeValue(Parcel dest);

    public abstract void setFromArray(Object[] values);

    /**
     * do not use value here!
     */
    public void writeToJson(JSONArray target, Parcel from) {
        target.put(readValue(from));
    }

    public abstract T readValue(Parcel from);


    protected abstract boolean isNullValue(T value);

    /**
     * True only when both the held value and the default count as null for the subclass; for
     * example, an empty string together with an empty default.
     */
    public final boolean isEmpty() {
        return isNullValue(getValue());
    }
}
