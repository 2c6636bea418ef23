/*
 * Each annotated method becomes one StatsSection item under its annotation's name and default,
 * kept in method-name order: bitrate, freezeRate, muted.
 */
package com.netease.nrtc.monitor.statistics.report.item;

import com.netease.nrtc.monitor.statistics.anno.StatisticDefineBoolean;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineInt;

/**
 * Audio values of a statistics snapshot.
 */
public interface AudioStatField {
    @StatisticDefineInt(name = "freeze_rate", defaultValue = 0)
    void freezeRate(int percent);

    @StatisticDefineInt(name = "bitrate", defaultValue = 0)
    void bitrate(int kbps);

    @StatisticDefineBoolean(name = "muted", defaultValue = false)
    void muted(boolean muted);
}
