/*
 * Holds an int-array statistic whose default is always null, so an unset array and a zero-length
 * array both count as empty. The mode chosen at construction decides how writeToJson adds an array
 * read from a Parcel.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;

import org.json.JSONArray;

public class StatisticIntsValue extends StatisticDefineValue<int[]> {

    private int mode;

    public StatisticIntsValue(String name, int mode) {
        super(name, null);
        this.mode = mode;
    }

    @Override
    public void setFromArray(Object[] values) {
        setValue((int[]) values[0]);
    }

    @Override
    public void writeValue(Parcel dest) {
        dest.writeIntArray(getValue());
    }

    @Override
    public int[] readValue(Parcel from) {
        return readIntArray(from);
    }

    public int[] readIntArray(Parcel from) {
        return from.createIntArray();
    }

    @Override
    protected boolean isNullValue(int[] value) {
        return isEmptyArray(value);
    }

    protected boolean isEmptyArray(int[] value) {
        return value == null || value.length == 0;
    }

    @Override
    public void writeToJson(JSONArray target, Parcel from) {
        int[] values = readIntArray(from);
        // A null array read from the Parcel adds nothing, and neither does a mode other than 0 or
        // 1. For example, {3, 5} adds the two entries 3 and 5 in mode 0, and a single nested [3,5]
        // in mode 1.
        if (values != null) {
            if (mode == 0) {
                // 扁平化
                for (int value : values) {
                    target.put(value);
                }
            } else if (mode == 1) {
                // 作为JSONArray
                JSONArray ints = new JSONArray();
                for (int value : values) {
                    ints.put(value);
                }
                target.put(ints);
            }
        }
    }
}
