/*
 * Collects per-call audio, video, session and system statistics on a private handler thread and
 * uploads them as JSON. After start(), a poll runs about every two seconds while the source
 * reports it is running. Each poll pulls raw counters from the source, works out per-period deltas
 * for every tracked uid, and fills the shared sessionStats. It then samples CPU, memory and
 * traffic and reports the session state back to the source. Per-uid maps are guarded by lock,
 * because the source's raw listener and the public methods can call in from other threads. stop()
 * reports state 2, uploads one final packet and quits the thread.
 */
package com.netease.nrtc.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.netease.nrtc.base.HandlerUtils;
import com.netease.nrtc.base.Preconditions;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.callback.LongCallback;
import com.netease.nrtc.base.http.HttpUtil2;
import com.netease.nrtc.base.thread.HandlerTasks;
import com.netease.nrtc.engine.rawapi.VideoRxStatistics;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.engine.rawapi.VoiceTxStatistics;
import com.netease.nrtc.monitor.statistics.AppInfoReporter;
import com.netease.nrtc.monitor.statistics.MediaStatsCollector;
import com.netease.nrtc.monitor.statistics.NetworkStatsCollector;
import com.netease.nrtc.monitor.statistics.StatsReporter;
import com.netease.nrtc.monitor.statistics.StatsReporterHub;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.stats.AudioRxInfo;
import com.netease.nrtc.utility.MiscHandlerHolder;
import com.netease.nrtc.video.stats.VideoRxInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 音视频质量统计监视器/上传器
 */
public class StatisticsMonitor {

    private static final String TAG = "StatisticsMonitor";
    /**
     * Poll period in milliseconds, used both for the first delay after start() and as the target
     * spacing between polls.
     */
    private static final long INTERVAL_POLL = 2000;
    /**
     * Default upload target, replaced only when the constructor receives a non-empty URL starting
     * with "http".
     */
    private String uploadUrl = "http://statistics.example/statistic/realtime/sdkinfo";

    /**
     * Engine-side provider of raw counters and active uids, and the receiver of reporter callbacks
     * and session-state snapshots.
     */
    private final StatsSource source;
    private final MediaStatsCollector mediaStats;
    private final NetworkStatsCollector networkStats = new NetworkStatsCollector();
    private final StatsReporterHub deviceInfo = new StatsReporterHub();
    /**
     * Each reporter appends its own section to one JSON root in buildAndUploadJson, in list order:
     * media, app info, network, then device info once startDeviceReporting has run.
     */
    private final List<StatsReporter> reporters = new ArrayList<>();

    private Handler handler;
    private Runnable pollTask;
    /**
     * Guards the uid maps, the best/worst/aggregate fields and the pollTask/handler setup, since
     * callbacks and public calls may come from different threads.
     */
    private final Object lock = new Object();

    /**
     * Rebuilt on every poll as the subset of voiceStatsByUid whose uids the source reports as
     * active; this subset is what mediaStats reports.
     */
    private LongSparseArray<VoiceRxStatistics> activeVoiceStats;
    /**
     * Cumulative receive stats per remote uid, created by addRxUser and removed by buildRtcStats,
     * so only tracked uids accept raw updates.
     */
    private LongSparseArray<VoiceRxStatistics> voiceStatsByUid;
    private VoiceTxStatistics voiceTxStats;
    private SessionStats sessionStats;
    /**
     * bestVoiceStats, worstVoiceStats and aggregateStats keep the data of users already removed,
     * so getBestVoiceStats can still account for them.
     */
    private VoiceRxStatistics bestVoiceStats;
    private VoiceRxStatistics worstVoiceStats;
    private SessionStats aggregateStats;

    private LongSparseArray<VideoRxStatistics> videoStatsByUid;
    private LongSparseArray<VideoRxStatistics> activeVideoStats;

    private CpuMonitor cpuMonitor;
    private MemoryMonitor memoryMonitor;
    private TrafficMonitor trafficMonitor;

    /**
     * Validates the source, then registers the media, app-info and network reporters in that
     * order; the upload URL is applied last and is ignored if invalid.
     */
    public StatisticsMonitor(String appKey, String uploadUrl, StatsSource source) {
        Preconditions.checkNotNull(source);
        this.source = source;
        mediaStats = new MediaStatsCollector();
        reporters.add(mediaStats);
        reporters.add(new AppInfoReporter(appKey));
        reporters.add(networkStats);

        activeVoiceStats = new LongSparseArray<>();
        voiceStatsByUid = new LongSparseArray<>();
        voiceTxStats = new VoiceTxStatistics();
        sessionStats = new SessionStats();

        videoStatsByUid = new LongSparseArray<>();
        activeVideoStats = new LongSparseArray<>();

        cpuMonitor = new CpuMonitor();
        memoryMonitor = new MemoryMonitor();
        trafficMonitor = new TrafficMonitor();
        setUploadUrl(uploadUrl);
    }

    /**
     * A null, empty or non-"http" URL leaves the current uploadUrl unchanged.
     */
    private void setUploadUrl(String uploadUrl) {
        if (!TextUtils.isEmpty(uploadUrl)) {
            if (uploadUrl.startsWith("http") || uploadUrl.startsWith("https")) {
                this.uploadUrl = uploadUrl;
            }
        }
    }


    /**
     * start this session stats [public]
     */
    public void start() {
        // Only the first call while pollTask is null creates the thread, the handler and the poll,
        // so repeated start() calls do nothing more than log.
        synchronized (lock) {
            if (pollTask == null) {
                HandlerThread handlerThread = new HandlerThread("nrtc_monitor");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
                pollTask = new Runnable() {
                    @Override
                    public void run() {
                        // Measures the thread time the poll used, so the next delay is shortened
                        // by that amount and clamped at zero, e.g. 2000 - 30 = 1970 ms.
                        long start = SystemClock.currentThreadTimeMillis();
                        // When the source is not running, nothing is collected but the task still
                        // reschedules itself, so polling idles until stop().
                        if (source.isRunning()) {
                            collectStats();
                            // State 0 is reported after each active poll; pauseSession reports 1
                            // and stop reports 2.
                            setSessionState(0);
                        }
                        //设置下一次poll时间
                        long end = SystemClock.currentThreadTimeMillis();
                        handler.postDelayed(this,
                                Math.max(INTERVAL_POLL - (end - start), 0));
                    }
                };
                handler.postDelayed(pollTask, INTERVAL_POLL);
                Trace.info(TAG, "start session stats");
            }
        }
        Trace.info(TAG, "Statistics monitor started");
    }

    /**
     * stop this session stats [public]
     */
    public void stop() {
        //资源清理
        synchronized (lock) {
            // Acts only if started. It cancels the pending poll, reports state 2, and nulls
            // pollTask so a later start() builds a fresh thread. A non-null pollTask guarantees
            // the handler exists for the final upload.
            if (pollTask != null) {
                handler.removeCallbacks(pollTask);
                setSessionState(2);
                pollTask = null;
                uploadLastPacket();
            }
        }
    }

    /**
     * 需要上传最后一个包的内容，进行清理 [private]
     */
    private void uploadLastPacket() {
        Trace.info(TAG, "upload  last packet");
        // Runs on the monitor thread after any poll already in progress. It uploads, then resets
        // the counters, then quits the looper, so nothing else can run on this handler afterwards.
        handler.post(() -> {
            buildAndUploadJson();
            clearStats();
            HandlerUtils.quit(handler);
            Trace.info(TAG, "Statistic monitor stopped");
        });
    }


    /**
     * 开始收集设备信息 [public]
     */
    public void startDeviceReporting() {
        synchronized (lock) {
            // Registers the device-info callback with the source and adds it to the reporters, so
            // device data is part of every later upload.
            source.addReporter(deviceInfo.getCallback());
            reporters.add(deviceInfo);
            networkStats.start();
        }
    }

    /**
     * 添加要监控的通话对方语音  [public]
     */
    public void addRxUser(long uid) {
        // buildRtcStats first removes any existing voice and video entries for this uid, folding
        // the voice data into the aggregates. The null checks below therefore always create fresh
        // entries stamped with the current time, so re-adding a uid restarts its stats.
        synchronized (lock) {
            buildRtcStats(uid);
            long now = SystemClock.elapsedRealtime();
            if (voiceStatsByUid.get(uid) == null) {
                VoiceRxStatistics stats = new VoiceRxStatistics();
                stats.uid = uid;
                stats.joinedTimestamp = now;
                voiceStatsByUid.put(uid, stats);
            }
            if (videoStatsByUid.get(uid) == null) {
                VideoRxStatistics stats = new VideoRxStatistics();
                stats.uid =uid ;
                stats.joinedTimestamp = now;
                videoStatsByUid.put(uid, stats);
            }
        }
    }

    /**
     * 设置要监控的通话自己的语音发送  set self uid [public]
     */
    public void setTxUid(long uid) {
        // This join time is the start point for sessionDuration in setSessionState and
        // getBestVoiceStats; until it is set, setSessionState reports duration 0.
        synchronized (lock) {
            voiceTxStats.uid = uid;
            voiceTxStats.joinedTimestamp = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 刷新语音统计 [public]
     */
    public void refreshVoiceStats(long uid) {
        // Pulls the latest audio counters for one uid outside the poll cycle, with the same delta
        // logic as the raw listener.
        collectVoiceRaw(uid);
    }

    /**
     * 暂停统计 [public]
     */
    public void pauseSession() {
        setSessionState(1);
    }

    /**
     * get RTC stats [public]
     *
     * @return RTC state
     */
    public RtcStats getRtcStats(long uid) {
        // This also stops tracking the uid: its entries are removed and its voice data is folded
        // into the best/worst/aggregate fields. An untracked uid yields an RtcStats with only uid
        // set.
        return buildRtcStats(uid);
    }

    /**
     * 手动上传统计信息
     */
    public void uploadStats() {
        // Runs on the monitor handler, registering the media callback with the source just before
        // building and uploading the JSON.
        HandlerTasks.post(handler, new Runnable() {
            @Override
            public void run() {
                source.addReporter(mediaStats.getCallback());
                buildAndUploadJson();
            }
        });
    }

    /**
     * Duration is measured from the tx join time, or is 0 if setTxUid was never called. The source
     * receives the forked object rather than the live sessionStats, which later polls keep
     * changing.
     */
    private synchronized void setSessionState(int state) {
        long started = voiceTxStats.joinedTimestamp;
        sessionStats.sessionState = state;
        sessionStats.sessionDuration = started != 0 ? (SystemClock.elapsedRealtime() - started) : 0;

        SessionStats stats = sessionStats.fork();
        source.reportSession(stats);
    }

    //--------------------------------------------------------------------------------------------
    // 轮询
    //--------------------------------------------------------------------------------------------
    private void collectStats() {
        synchronized (lock) {
            // Re-registers the media callback and the raw listener on every poll. The listener
            // refreshes both voice and video counters for each uid it is called with.
            source.addReporter(mediaStats.getCallback());
            source.setRawListener(new LongCallback() {
                @Override
                public void onResult(long uid) {
                    collectVoiceRaw(uid);
                    collectVideoRaw(uid);
                }
            }, true);
            // Holds up to ten uids; total is the count the source reports, and both update methods
            // read the first total entries.
            long[] uids = new long[10];
            int total = source.getActiveUids(uids);
            // The active sets are rebuilt before tick() so a tick-triggered upload sees this
            // poll's users. updateSystemStats runs after tick() so it reads the CPU and memory
            // values just sampled.
            updateVoiceStats(uids, total);
            updateVideoStats(uids, total);
            tick();
            updateSystemStats();
        }
    }


    //----------------------------------------------------------------------------------------------
    // 语音统计相关 update voice stats
    //----------------------------------------------------------------------------------------------

    /**
     * 更新各用户语音统计 update voice stats
     */

    private void updateVoiceStats(long[] uids, int count) {
        // Only uids that are both active and tracked count. audioFreeze is the gap share of this
        // period's packets across them, with integer division: A with gap 2, normal 96, plc 2 and
        // B with normal 100 give 2 * 100 / 200 = 1.
        activeVoiceStats.clear();
        int rxPackets = 0;
        int rxLosses = 0;

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                VoiceRxStatistics stats = voiceStatsByUid.get(uids[i]);
                if (stats != null) {
                    activeVoiceStats.put(uids[i], stats);
                    rxLosses += stats.gapPacketCountPeriod;
                    rxPackets += stats.gapPacketCountPeriod + stats.normalPacketCountPeriod + stats.plcPacketCountPeriod;
                }
            }
        }

        sessionStats.rxBytes = mediaStats.getRxBytes();
        sessionStats.txBytes = mediaStats.getTxBytes();
        // With no packets this period, the rate is 0 instead of a division by zero.
        sessionStats.audioFreeze = rxPackets != 0 ? rxLosses * 100 / rxPackets : 0;

        mediaStats.setVoiceRxStats(activeVoiceStats);
    }

    private void updateVideoStats(long[] uids, int count) {
        // Same active-and-tracked filtering as for voice, without any aggregate computed.
        activeVideoStats.clear();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                VideoRxStatistics stats = videoStatsByUid.get(uids[i]);
                if (stats != null) {
                    activeVideoStats.put(uids[i], stats);
                }
            }
        }
        mediaStats.setVideoRxStats(activeVideoStats);

    }

    /**
     * build RTC stats [private]
     *
     * @param uid users
     * @return uid stats
     */
    private RtcStats buildRtcStats(long uid) {
        // uid is set outside the lock; the map updates happen inside it so they cannot interleave
        // with a poll or a raw callback.
        RtcStats result = new RtcStats();
        result.uid = uid;
        synchronized (lock) {
            //更新当前用户对方语音
            accumulateVoiceStats(uid, result);

            //更新视频统计
            removeVideoStats(uid, result);
            return result;
        }
    }

    /**
     * accumulate voice stats [private]
     *
     * @param uid      uid
     * @param rtcStats rtc stats
     */
    private void accumulateVoiceStats(long uid, RtcStats rtcStats) {
        // The entry is deleted before use, so a later raw callback for this uid hits the "user was
        // removed" path.
        VoiceRxStatistics voiceRx = voiceStatsByUid.get(uid);
        voiceStatsByUid.delete(uid);
        if (voiceRx != null) {
            voiceRx.sessionDuration = SystemClock.elapsedRealtime() - voiceRx.joinedTimestamp;
            rtcStats.freezeSessionRate = voiceRx.freezeSessionRate;
            rtcStats.duration = voiceRx.sessionDuration;

            // Strict comparisons mean a later user with an equal freezeSessionRate does not
            // replace the stored worst or best one.
            if (worstVoiceStats == null || worstVoiceStats.freezeSessionRate < voiceRx.freezeSessionRate) {
                worstVoiceStats = voiceRx;
            }
            if (bestVoiceStats == null || bestVoiceStats.freezeSessionRate > voiceRx.freezeSessionRate) {
                bestVoiceStats = voiceRx;
            }
            if (aggregateStats == null) {
                aggregateStats = new SessionStats();
            }
            // Lifetime packet counts of the removed user are added to the running totals that
            // getBestVoiceStats later merges with the live users.
            int totalCount = voiceRx.gapPacketCount + voiceRx.normalPacketCount + voiceRx.plcPacketCount;
            aggregateStats.audioGapPacket += voiceRx.gapPacketCount;
            aggregateStats.audioTotalPacket += totalCount;
        }
    }


    /**
     * 删除视频统计
     */

    private void removeVideoStats(long uid, RtcStats rtcStats) {
        // Only drops the uid's video entry; rtcStats gets no video fields.
        videoStatsByUid.delete(uid);
    }

    /**
     * 拿到语音最佳统计数据 [public]
     *
     * @return VoiceRxStatistics
     */
    public VoiceRxStatistics getBestVoiceStats() {
        // Merges live users with departed ones. best gets the lowest freezeSessionRate, and <=
        // lets later entries win ties; with no data at all it returns an empty VoiceRxStatistics.
        // The method also rewrites sessionStats' audio, byte and duration fields and logs both
        // best and worst, but returns only best.
        VoiceRxStatistics best = new VoiceRxStatistics();
        int minFreeze = Integer.MAX_VALUE;
        VoiceRxStatistics worst = new VoiceRxStatistics();
        int maxFreeze = 0;

        synchronized (lock) {
            int gapCount = 0;
            int normalCount = 0;
            int plcCount = 0;
            for (int i = 0; i < voiceStatsByUid.size(); i++) {
                VoiceRxStatistics stats = voiceStatsByUid.valueAt(i);
                if (stats.freezeSessionRate <= minFreeze) {
                    minFreeze = stats.freezeSessionRate;
                    best = stats;
                }
                if (stats.freezeSessionRate >= maxFreeze) {
                    maxFreeze = stats.freezeSessionRate;
                    worst = stats;
                }

                gapCount += stats.gapPacketCount;
                normalCount += stats.normalPacketCount;
                plcCount += stats.plcPacketCount;
            }

            // The departed totals are added after the live sum. Live gap 3 of 100 plus aggregate
            // gap 7 of 300 gives audioFreeze 10 * 100 / 400 = 2.
            int totalCount = gapCount + normalCount + plcCount;
            if (aggregateStats != null) {
                gapCount += aggregateStats.audioGapPacket;
                totalCount += aggregateStats.audioTotalPacket;
            }

            // A departed user replaces the live best when its rate is lower or equal, and the same
            // rule applies to worst.
            if (bestVoiceStats != null && bestVoiceStats.freezeSessionRate <= minFreeze) {
                best = bestVoiceStats;
            }

            if (worstVoiceStats != null && worstVoiceStats.freezeSessionRate >= maxFreeze) {
                worst = worstVoiceStats;
            }

            sessionStats.audioFreeze = totalCount == 0 ? 0 : gapCount * 100 / totalCount;
            sessionStats.rxBytes = mediaStats.getRxBytes();
            sessionStats.txBytes = mediaStats.getTxBytes();
            sessionStats.audioGapPacket = gapCount;
            sessionStats.audioTotalPacket = totalCount;
            sessionStats.sessionDuration = SystemClock.elapsedRealtime() - voiceTxStats.joinedTimestamp;
            Trace.info(TAG, "best " + best.toString());
            Trace.info(TAG, "worst " + worst.toString());
            Trace.info(TAG, sessionStats.toString());

            return best;
        }
    }


    //--------------------------------------------------------------------------------------------
    // 系统统计相关 build system stats
    //--------------------------------------------------------------------------------------------
    private void updateSystemStats() {
        // Copies the media collector's current audio and video packet rates and bitrates into
        // sessionStats.
        sessionStats.rxAudioPacketsPerSecond = mediaStats.getRxAudioStats().getPacketsPerSecond();
        sessionStats.txAudioPacketsPerSecond = mediaStats.getTxAudioStats().getPacketsPerSecond();
        sessionStats.txAudioEncodedBitrate = mediaStats.getTxAudioStats().getEncodedBitrate();
        sessionStats.txAudioSentBitrate = mediaStats.getTxAudioSentBitrate();

        sessionStats.rxVideoPacketsPerSecond = mediaStats.getRxVideoStats().getPacketsPerSecond();
        sessionStats.txVideoPacketsPerSecond = mediaStats.getTxVideoStats().getPacketsPerSecond();
        sessionStats.txVideoEncodedBitrate = mediaStats.getTxVideoStats().getEncodedBitrate();
        sessionStats.txVideoSentBitrate = mediaStats.getTxVideoSentBitrate();

        // These CPU and memory values come from the sample() calls made in tick() just before this
        // method runs.
        sessionStats.sysCpuRate = cpuMonitor.getTotalCpuUsage();
        sessionStats.appCpuRate = cpuMonitor.getAppCpuUsage();
        sessionStats.appCpuFreq = cpuMonitor.getCpuFreq();

        sessionStats.sysMemoryAvailable = memoryMonitor.getAvailableMemoryMb();
        sessionStats.appMemoryUse = memoryMonitor.getAppMemoryMb();
    }


    //--------------------------------------------------------------------------------------------
    // video statistics 视频统计
    //--------------------------------------------------------------------------------------------
    private void collectVideoRaw(long uid) {
        //采集video数据
        VideoRxInfo info = source.getVideoRawStats(uid);
        // A null result means no data for this uid, and nothing is changed.
        if (info != null) {
            long receivePackets = info.receivePacketCount;
            long decodedPackets = info.decodedPacketCount;

            synchronized (lock) {
                VideoRxStatistics stats = videoStatsByUid.get(uid);
                // Raw data for a uid that is not tracked (never added or already removed by
                // buildRtcStats) is discarded.
                if (stats == null) { //user was removed
                    videoStatsByUid.remove(uid);
                    Trace.error(TAG, "collect video raw stats error, stat is null");
                    return;
                }
                // Period values are the growth since the last stored cumulative count, e.g. 1060 -
                // 1000 = 60. They are clamped at 0 if the new count is lower than the stored one.
                long receivePacketsPeriod = Math.max(receivePackets - stats.receivePacketCount, 0);
                long decodedPacketsPeriod = Math.max(decodedPackets - stats.decodedPacketCount, 0);
                // The cumulative counts are stored as int, and these become the baselines for the
                // next call.
                stats.receivePacketCount = (int) receivePackets;
                stats.decodedPacketCount = (int) decodedPackets;
                stats.receivePacketCountPeriod = (int) receivePacketsPeriod;
                stats.decodedPacketCountPeriod = (int) decodedPacketsPeriod;

                videoStatsByUid.put(uid, stats);

            }

        }


    }


    /**
     * The same delta pattern as the video path, applied to gap, out-of-date, normal and PLC
     * counters. The session freeze rate is taken from the source as-is, while the period rate is
     * computed here.
     */
    private void collectVoiceRaw(long uid) {
        AudioRxInfo info = source.getAudioRxInfo(uid);
        int gapCount;
        int outOfDateCount;
        int normalCount;
        int plcCount;
        int freezeRate;

        if (info != null) {
            gapCount = (int) info.getGapPacketCount();
            outOfDateCount = (int) info.getOutdataPacketCount();
            normalCount = (int) info.getNormalPacketCount();
            plcCount = (int) info.getPlcPacketCount();
            freezeRate = (int) info.getFreezeSessionRate();
            synchronized (lock) {
                VoiceRxStatistics stats = voiceStatsByUid.get(uid);
                if (stats == null) { //user was removed
                    voiceStatsByUid.remove(uid);
                    Trace.error(TAG, "collect voice raw stats error, stat is null");
                    return;
                }

                // Each period count is the clamped difference from the stored baseline, so a
                // counter that goes down gives 0 rather than a negative value.
                int gapPacketsPeriod = Math.max(gapCount - stats.gapPacketCount, 0);
                int outOfDatePeriod = Math.max(outOfDateCount - stats.outOfDatePacketCount, 0);
                int normalPeriod = Math.max(normalCount - stats.normalPacketCount, 0);
                int plcPeriod = Math.max(plcCount - stats.plcPacketCount, 0);

                int totalPeriod = gapPacketsPeriod + normalPeriod + plcPeriod;
                // Out-of-date packets are not part of the total. For example, gap 4, normal 94 and
                // plc 2 give 4 * 100 / 100 = 4; with no packets the rate is 0.
                int freezePeriodRate = totalPeriod > 0 ? gapPacketsPeriod * 100 / totalPeriod : 0;

                stats.gapPacketCount = gapCount;
                stats.normalPacketCount = normalCount;
                stats.plcPacketCount = plcCount;
                stats.outOfDatePacketCount = outOfDateCount;
                stats.freezeSessionRate = freezeRate;
                stats.gapPacketCountPeriod = gapPacketsPeriod;
                stats.normalPacketCountPeriod = normalPeriod;
                stats.plcPacketCountPeriod = plcPeriod;
                stats.outOfDatePacketCountPeriod = outOfDatePeriod;
                stats.freezeSessionRatePeriod = freezePeriodRate;
                stats.sessionDuration = SystemClock.elapsedRealtime() - stats.joinedTimestamp;

                // The jb* values are copied from the source without any delta or validation.
                stats.jbFramelistSize = (int) info.getJbFrameListSize();
                stats.jbEffLevel = (int) info.getJbEffLevel();
                stats.jbNormal = (int) info.getJbNormal();
                stats.jbPlc = (int) info.getJbPlc();
                stats.jbCng = (int) info.getJbCng();
                stats.jbBlank = (int) info.getJbBlank();
                stats.jbFec = (int) info.getJbFec();
                stats.jbMiss = (int) info.getJbMiss();
                stats.jbDelay = (int) info.getJbBufferDelay();

                voiceStatsByUid.put(uid, stats);
            }
        }
    }

    /**
     * 清除所有统计 [private]
     */
    private void clearStats() {
        // Resets only the media collector and the traffic counters; the uid maps and the
        // best/worst/aggregate fields are kept.
        mediaStats.reset();
        trafficMonitor.reset();
    }

    /**
     * 定时器到时方法 [package]
     */
    void tick() {
        // The shared counter is incremented before trafficMonitor.update(), so its every-30-ticks
        // log check sees the current tick number.
        MonitorTicks.tickCount++;
        cpuMonitor.sample();
        memoryMonitor.sample();
        trafficMonitor.update();

        //轮询上传媒体上传的统计
        if (mediaStats.shouldUpload()) {
            // A periodic upload happens only when the media collector reports it is due.
            buildAndUploadJson();
        }

    }

    /**
     * Any exception while building or uploading discards the accumulated media and traffic
     * counters through clearStats().
     */
    private void buildAndUploadJson() {
        try {
            JSONObject root = new JSONObject();
            for (StatsReporter reporter : reporters) {
                reporter.appendTo(root);
            }

            String jsonContents = root.toString();
            if (StringUtils.isNotEmpty(jsonContents)) {
                upload(jsonContents);
            }
        } catch (Exception e) {
            e.printStackTrace();
            clearStats();
        }
    }

    private void upload(String jsonContent) {
        // The HTTP post runs on the shared misc handler, not the monitor thread. Failures are only
        // printed and never retried.
        HandlerTasks.post(MiscHandlerHolder.getInstance().getHandler(), () -> {
            try {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json;charset=utf-8");
                // HttpUtil2 gzips the UTF-8 body as the header says; 10000 is the timeout argument
                // passed to the post call.
                headers.put("Content-Encoding", "gzip");
                HttpUtil2.Response result = HttpUtil2.post(uploadUrl, headers, jsonContent.getBytes("UTF-8"), 10000);
                Trace.info(TAG, "upload res:" + (result == null ? "null" : result.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public MediaStatsCollector getMediaStats() {
        return mediaStats;
    }

    public NetworkStatsCollector getNetworkStats() {
        return networkStats;
    }

    /**
     * Engine contract the monitor depends on: reporter registration, raw per-uid counters, the
     * active-uid listing, session reporting and the running check.
     */
    public interface StatsSource {
        void addReporter(StatsReporterHub.Callback reporter);

        void addReporter(MediaStatsCollector.Callback reporter);

        AudioRxInfo getAudioRxInfo(long uid);

        VideoRxInfo getVideoRawStats(long uid);

        int getActiveUids(long[] uids);

        void reportSession(SessionStats stats);

        boolean isRunning();

        void setRawListener(LongCallback listener, boolean selfTriggerd);
    }
}
