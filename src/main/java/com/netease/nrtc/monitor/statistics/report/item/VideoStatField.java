/*
 * Each annotated method becomes one StatsSection item, set by calling it on the section's proxy;
 * items are kept in method-name order: bitrate, fps, resolution.
 */
package com.netease.nrtc.monitor.statistics.report.item;

import com.netease.nrtc.monitor.statistics.anno.StatisticDefineFloat;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineInt;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineInts;

/**
 * Video values of a statistics snapshot.
 */
public interface VideoStatField {
    @StatisticDefineFloat(name = "fps", defaultValue = 0f)
    void fps(float fps);

    @StatisticDefineInt(name = "bitrate", defaultValue = 0)
    void bitrate(int kbps);

    @StatisticDefineInts(name = "resolution", defaultValue = 1)
    void resolution(int[] widthHeight);
}
