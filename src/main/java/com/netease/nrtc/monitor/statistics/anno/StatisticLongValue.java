/*
 * Wraps a Long statistic carried in a Parcel as an eight-byte long and set from the first element
 * of an argument array. Only null counts as empty, so 0 is a real value, and a first element that
 * is not a Long fails with ClassCastException.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;

public class StatisticLongValue extends StatisticDefineValue<Long> {

    public StatisticLongValue(String name, Long dft) {
        super(name, dft);
    }

    @Override
    public void setFromArray(Object[] values) {
        setValue((Long) values[0]);
    }

    @Override
    public void writeValue(Parcel dest) {
        dest.writeLong(getValue());
    }

    @Override
    public Long readValue(Parcel from) {
        return readLong(from);
    }

    public Long readLong(Parcel from) {
        return from.readLong();
    }

    @Override
    protected boolean isNullValue(Long value) {
        return isNull(value);
    }

    protected boolean isNull(Long value) {
        return value == null;
    }
}
