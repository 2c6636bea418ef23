/*
 * Wraps a String statistic carried in a Parcel through writeString and readString. An empty string
 * counts as null just like a missing one, so getValue replaces both with the default.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;
import android.text.TextUtils;

public class StatisticStringValue extends StatisticDefineValue<String> {

    public StatisticStringValue(String name, String dft) {
        super(name, dft);
    }

    @Override
    public void setFromArray(Object[] values) {
        setValue((String) values[0]);
    }

    @Override
    public void writeValue(Parcel dest) {
        dest.writeString(getValue());
    }

    @Override
    public String readValue(Parcel from) {
        return readString(from);
    }

    public String readString(Parcel from) {
        return from.readString();
    }


    @Override
    protected boolean isNullValue(String value) {
        return isEmptyString(value);
    }

    protected boolean isEmptyString(String value) {
        // TextUtils.isEmpty is true both for null and for a zero-length string.
        return TextUtils.isEmpty(value);
    }
}
