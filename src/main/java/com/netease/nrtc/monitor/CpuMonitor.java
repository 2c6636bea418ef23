/*
 * Samples system-wide and per-process CPU usage and the current frequency of a randomly chosen
 * core, doing all reads on the shared misc handler. Each sample reads /proc/stat and this
 * process's /proc/<pid>/stat. A delayed task then reads them again and turns the differences
 * between the two snapshots into percentages. Results replace the stored values only when both
 * fall between 0 and 99. The getters return whatever the last accepted sample left, or 0 before
 * any. A stats line is logged when the shared tick counter is a multiple of 30.
 */
package com.netease.nrtc.monitor;

import android.os.Handler;

import com.netease.nrtc.base.BuildVersionChecks;
import com.netease.nrtc.base.IoUtils;
import com.netease.nrtc.base.thread.HandlerTasks;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.device.DeviceUtils;
import com.netease.nrtc.utility.MiscHandlerHolder;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class CpuMonitor {

    /**
     * Candidate percentages from the latest pair of reads, copied to totalCpuUsage and appCpuUsage
     * only if both are in range.
     */
    private int totalUsagePercent;
    private int appUsagePercent;
    /**
     * App CPU time in clock ticks before and after the delay, taken as the sum of four fields of
     * the process stat file.
     */
    private long lastAppCpuTime;
    private long appCpuTime;
    // 总cpu占用率
    private int totalCpuUsage = 0;
    // app cpu占用率
    private int appCpuUsage = 0;

    /**
     * Last positive reading of scaling_cur_freq in kHz, logged divided by 1e6 as GHz, so 1800000
     * prints 1.80.
     */
    private long cpuFreq = 0;
    private Random random = new Random();
    private final Handler handler;
    /**
     * Idle and total ticks for each /proc/stat line starting with cpu; only index 0, the aggregate
     * line, is used in the maths.
     */
    private ArrayList<Long> idleTimes;
    private ArrayList<Long> totalTimes;
    private ArrayList<Long> lastIdleTimes;
    private ArrayList<Long> lastTotalTimes;
    private StringBuilder statBuffer;
    private String appStatPath;

    CpuMonitor() {
        handler = MiscHandlerHolder.getInstance().getHandler();
        idleTimes = new ArrayList<>();
        totalTimes = new ArrayList<>();
        lastIdleTimes = new ArrayList<>();
        lastTotalTimes = new ArrayList<>();
        statBuffer = new StringBuilder();
        appStatPath = "/proc/" + android.os.Process.myPid() + "/stat";
    }

    public synchronized void sample() {
        HandlerTasks.runOnHandler(handler, new Runnable() {
            @Override
            public void run() {
                updateCpuFreq();
                computeUsage();
                if (MonitorTicks.tickCount % 30 == 0) {
                    Trace.info("CPUMonitor", String.format(Locale.US, "cpu monitor stats [total cpu usage: %s,  app cpu usage: %s,  cpu freq: %s GHz]",
                            totalCpuUsage, appCpuUsage, String.format(Locale.US, "%.2f", cpuFreq / 1e6)));
                }
            }
        });
    }

    public synchronized int getTotalCpuUsage() {
        return totalCpuUsage;
    }

    // Get the application CPU usage for last sampling interval in percent.
    public synchronized int getAppCpuUsage() {
        return appCpuUsage;
    }

    public synchronized long getCpuFreq() {
        return cpuFreq;
    }

    // Read the application CPU time, then the total CPU times.
    private void readAppCpuTime() {
        BufferedReader statFile = null;
        try {
            statFile = new BufferedReader(new FileReader(appStatPath));

            statBuffer.setLength(0);
            String line;
            while ((line = statFile.readLine()) != null) {
                statBuffer.append(line).append("\n");
            }

            final String[] tokens = statBuffer.toString().split(" ");
            // Fields 14 to 17 of the process stat file are user, system, children's user and
            // children's system time. If the read fails, appCpuTime keeps its previous value and
            // the total times are still read.
            appCpuTime = Long.parseLong(tokens[13]) + Long.parseLong(tokens[14]) + Long.parseLong(tokens[15]) + Long.parseLong(tokens[16]);
        } catch (FileNotFoundException e) {
            Trace.warn("CPUMonitor", "FileNotFoundException: " + e.getMessage());
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            IoUtils.closeQuietly(statFile);
        }
        readTotalCpuTimes();
    }

    private void readTotalCpuTimes() {
        BufferedReader statFile = null;

        try {
            statFile = new BufferedReader(new FileReader("/proc/stat"));

            String line;
            while ((line = statFile.readLine()) != null) {
                // The cpu lines come first in /proc/stat, so reading stops at the first other
                // line.
                if (!line.startsWith("cpu")) {
                    break;
                }
                final String[] tokens = line.split("\\s+");
                idleTimes.add(Long.parseLong(tokens[4]));
                // The sum is user+nice+system+idle+iowait+irq+softirq, and idle alone goes to
                // idleTimes, so busy time is total minus idle, with iowait counted as busy.
                long usage = Long.parseLong(tokens[1]) + Long.parseLong(tokens[2]) + Long.parseLong(tokens[3])
                        + Long.parseLong(tokens[4]) + Long.parseLong(tokens[6]) + Long.parseLong(tokens[5])
                        + Long.parseLong(tokens[7]);
                totalTimes.add(usage);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(statFile);
        }
    }

    // Sample the CPU times again in a delayed task and derive
    // total and application CPU usage from the difference.
    private void computeUsage() {
        // When this check is true nothing is read, and the stored usage values keep their previous
        // values.
        if (BuildVersionChecks.isAtLeastO()) {
            return;
        }
        // Cleared so the reads below append to empty lists and index 0 holds this sample's
        // aggregate line.
        idleTimes.clear();
        totalTimes.clear();
        readAppCpuTime();
        // The second read runs after a delay of 15 on the same handler, so the two snapshots
        // bracket that short window.
        HandlerTasks.postDelayed(handler, new Runnable() {
            @Override
            public void run() {
                try {
                    if (totalTimes != null && totalTimes.size() > 0) {
                        // Cloned before clearing, because the second read refills the same lists.
                        lastTotalTimes = (ArrayList<Long>) totalTimes.clone();
                        lastAppCpuTime = appCpuTime;
                        lastIdleTimes = (ArrayList<Long>) idleTimes.clone();
                        totalTimes.clear();
                        idleTimes.clear();
                        readAppCpuTime();
                        // Example: an app delta of 30 ticks over a total delta of 400 gives 7 (7.5
                        // truncated). With an idle delta of 300, total usage is 100*(400-300)/400
                        // = 25. An empty second read makes get(0) throw, and the catch below
                        // absorbs it.
                        appUsagePercent = (int) (100f * ((float) (appCpuTime - lastAppCpuTime)) / (float) (totalTimes.get(0) - lastTotalTimes.get(0)));
                        totalUsagePercent = (int) (100f * ((float) ((totalTimes.get(0) - lastTotalTimes.get(0)) -
                                (idleTimes.get(0) - lastIdleTimes.get(0)))) / (float) (totalTimes.get(0) - lastTotalTimes.get(0)));
                    } else {
                        appUsagePercent = 0;
                        totalUsagePercent = 0;
                    }
                    // Out-of-range results are dropped and the previous values stay. For example,
                    // a zero total delta with a positive app delta gives infinity, which casts to
                    // Integer.MAX_VALUE. 100 itself is also rejected.
                    if ((appUsagePercent >= 0 && appUsagePercent < 100) && (totalUsagePercent >= 0 && totalUsagePercent < 100)) {
                        totalCpuUsage = totalUsagePercent;
                        appCpuUsage = appUsagePercent;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 15);
    }

    private void updateCpuFreq() {
        // nextInt picks a core index from 0 to count-1, and a non-positive read keeps the previous
        // frequency.
        final long freq = DeviceUtils.readLongFromFile("/sys/devices/system/cpu/cpu" + random.nextInt(DeviceUtils.getCpuCoreCount()) + "/cpufreq/scaling_cur_freq");
        if (freq > 0) {
            cpuFreq = freq;
        }
    }

}
