/*
 * Scans /proc/meminfo for the MemTotal line and returns its value in bytes, or 0 when the file
 * can't be read or has no such line.
 */
package com.netease.nrtc.base.device;

import com.netease.nrtc.base.IoUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's memory size, from /proc/meminfo.
 */
public class MemoryInfo {

    /**
     * @return total memory in bytes, or 0 if unknown.
     */
    public static long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Stripping every non-digit from "MemTotal: 3891232 kB" leaves 3891232, the
                    // size in kB, and multiplying by 1024 gives bytes.
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return 0;
    }
}
