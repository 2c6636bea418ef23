package com.netease.nrtc.monitor.statistics.report;

/**
 * Holds the one snapshot that packed statistics are read back into.
 */
public class StatsContext {

    /**
     * Created once; every call returns this same object.
     */
    private final StatsSnapshot snapshot = new StatsSnapshot();

    public StatsSnapshot getSnapshot() {
        return snapshot;
    }
}
