/*
 * Holds the tick counter whose multiples of 30 trigger monitor stats logging.
 */
package com.netease.nrtc.monitor;

public final class MonitorTicks {
     static long tickCount = 0;
}
