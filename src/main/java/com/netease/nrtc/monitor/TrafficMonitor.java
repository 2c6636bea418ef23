/*
 * Tracks how many bytes the app's uid has received and sent since the last reset, using Android
 * TrafficStats. The first update() after a reset only records a baseline; later updates add the
 * growth since the previous reading.
 */
package com.netease.nrtc.monitor;

import android.net.TrafficStats;

import com.netease.nrtc.base.Trace;

import java.util.Locale;

public class TrafficMonitor {

    private boolean started = false;
    private long txBytes;
    private long rxBytes;
    private long lastRxBytes;
    private long lastTxBytes;
    private int sampleIndex = 0;
    private int appUid = android.os.Process.myUid();

    private long currentRxBytes;
    private long currentTxBytes;

    public void reset() {
        started = false;
        txBytes = 0;
        rxBytes = 0;
        lastRxBytes = 0;
        currentRxBytes = 0;

        lastTxBytes = 0;
        currentTxBytes = 0;
    }


    /**
     * Called once per monitor tick. If a baseline read returned -1, the total is set to -1 instead
     * of adding a delta.
     */
    public void update() {
        if (!started){
            lastRxBytes = readRxBytes();
            lastTxBytes = readTxBytes();
            started = true;
        } else {
            currentRxBytes = readRxBytes();
            currentTxBytes = readTxBytes();
            if (lastRxBytes == -1) {
                rxBytes = -1;
            } else {
                rxBytes += currentRxBytes - lastRxBytes;
            }
            if (lastTxBytes == -1) {
                txBytes = -1;
            } else {
                txBytes += (currentTxBytes - lastTxBytes);
            }
            lastRxBytes = currentRxBytes;
            lastTxBytes = currentTxBytes;
        }

        // Logs the totals in KB every 30 ticks of the shared tick counter.
        if (MonitorTicks.tickCount % 30 == 0) {
            Trace.info("Monitor", String.format(Locale.US,"traffic monitor stats [rx traffic: %s kb, tx traffic: %s kb]",getRxKb(),getTxKb()));
        }
    }

    private long readRxBytes() {
        return TrafficStats.getUidRxBytes(appUid);
    }

    private long readTxBytes() {
        return TrafficStats.getUidTxBytes(appUid);
    }

    private long getTxKb() {
        return txBytes / 1024;
    }

    private long getRxKb() {
        return rxBytes / 1024;
    }
}
