/*
 * Wraps a Float statistic carried in a Parcel as a four-byte float and set from the first element
 * of an argument array. Only null counts as empty, so 0.0 is a real value, and a first element
 * that is not a Float fails with ClassCastException.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;

public class StatisticFloatValue extends StatisticDefineValue<Float> {

    public StatisticFloatValue(String name, Float dft) {
        super(name, dft);
    }

    @Override
    public void setFromArray(Object[] values) {
        setValue((Float) values[0]);
    }

    @Override
    public void writeValue(Parcel dest) {
        dest.writeFloat(getValue());
    }

    @Override
    public Float readValue(Parcel from) {
        return readFloat(from);
    }

    public Float readFloat(Parcel from) {
        return from.readFloat();
    }

    @Override
    protected boolean isNullValue(Float value) {
        return isNull(value);
    }

    protected boolean isNull(Float value) {
        return value == null;
    }
}
