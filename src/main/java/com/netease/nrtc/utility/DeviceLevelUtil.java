/*
 * Rates the device 1, 2 or 3 from its CPU core count and total memory.
 */
package com.netease.nrtc.utility;

import com.netease.nrtc.base.device.DeviceUtils;
import com.netease.nrtc.base.device.DevicePerformance;
import com.netease.nrtc.base.device.MemoryInfo;

public class DeviceLevelUtil {

    public static int getDeviceLevel() {
        int cores = DeviceUtils.getCpuCoreCount();
        long memory = MemoryInfo.getTotalMemory();
        if (DevicePerformance.isHighEnd(cores)) {
            // The limits are 3 × 2^30 and 2 × 2^30; a high-end core count with exactly 3 × 2^30
            // still yields 2, and a low-end one with exactly 2 × 2^30 also yields 2.
            if (memory > 3221225472L) {
                return 3;
            } else {
                return 2;
            }
        } else if (memory < 2147483648L) {
            return 1;
        } else {
            return 2;
        }
    }
}
