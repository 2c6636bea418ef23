/*
 * Each annotated method becomes one StatsSection item, set by calling it on the section's proxy;
 * items are kept in method-name order: lossRate, netType, rtt.
 */
package com.netease.nrtc.monitor.statistics.report.item;

import com.netease.nrtc.monitor.statistics.anno.StatisticDefineInt;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineInts;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineString;

/**
 * Network values of a statistics snapshot.
 */
public interface NetStatField {
    @StatisticDefineString(name = "net_type", defaultValue = "")
    void netType(String type);

    @StatisticDefineInt(name = "loss_rate", defaultValue = 0)
    void lossRate(int percent);

    @StatisticDefineInts(name = "rtt", defaultValue = 0)
    void rtt(int[] rttMs);
}
