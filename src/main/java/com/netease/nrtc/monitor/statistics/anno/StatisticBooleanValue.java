/*
 * Wraps a Boolean statistic that travels through a Parcel as a single byte and is set from the
 * first element of an argument array. Only null counts as empty, so reads fall back to the
 * default.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;

public class StatisticBooleanValue extends StatisticDefineValue<Boolean> {

    public StatisticBooleanValue(String name, Boolean dft) {
        super(name, dft);
    }

    @Override
    public void setFromArray(Object[] values) {
        setValue((Boolean) values[0]);
    }

    @Override
    public void writeValue(Parcel dest) {
        byte v = (byte) (getValue() ? 1 : 0);
        dest.writeByte(v);
    }

    @Override
    public Boolean readValue(Parcel from) {
        return readBoolean(from);
    }

    public Boolean readBoolean(Parcel from) {
        // Only the byte 1 decodes as true; any other byte, such as 0 or 2, reads as false.
        return from.readByte() == 1;
    }

    @Override
    protected boolean isNullValue(Boolean value) {
        return isNull(value);
    }

    protected boolean isNull(Boolean value) {
        return value == null;
    }
}
