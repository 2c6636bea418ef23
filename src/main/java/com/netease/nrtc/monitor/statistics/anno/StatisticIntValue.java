/*
 * Wraps an Integer statistic carried in a Parcel as a four-byte int and set from the first element
 * of an argument array. Only null counts as empty, so 0 is a real value, and a first element that
 * is not an Integer fails with ClassCastException.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;

public class StatisticIntValue extends StatisticDefineValue<Integer> {

    public StatisticIntValue(String name, Integer dft) {
        super(name, dft);
    }

    @Override
    public void setFromArray(Object[] values) {
        setValue((Integer) values[0]);
    }

    @Override
    public void writeValue(Parcel dest) {
        dest.writeInt(getValue());
    }

    @Override
    public Integer readValue(Parcel from) {
        return readInt(from);
    }

    public Integer readInt(Parcel from) {
        return from.readInt();
    }

    @Override
    protected boolean isNullValue(Integer value) {
        return isNull(value);
    }

    protected boolean isNull(Integer value) {
        return value == null;
    }
}
