package com.netease.nrtc.base.device;

/**
 * Rates the device's CPU.
 */
public class DevicePerformance {

    /**
     * A CPU with at least 4 cores counts as high-end.
     */
    public static boolean isHighEnd(int cores) {
        // Only the core count is weighed: 8 cores is high-end, 2 is not.
        return cores >= 4;
    }
}
