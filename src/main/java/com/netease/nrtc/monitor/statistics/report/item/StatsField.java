/*
 * Each annotated method becomes one StatsSection item, set by calling it on the section's proxy;
 * items are kept in method-name order: channel, duration, uid.
 */
package com.netease.nrtc.monitor.statistics.report.item;

import com.netease.nrtc.monitor.statistics.anno.StatisticDefineInt;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineLong;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineString;

/**
 * Session values written out as plain JSON.
 */
public interface StatsField {
    @StatisticDefineLong(name = "uid", defaultValue = 0)
    void uid(long uid);

    @StatisticDefineString(name = "channel", defaultValue = "")
    void channel(String name);

    @StatisticDefineInt(name = "duration", defaultValue = 0)
    void duration(int seconds);
}
