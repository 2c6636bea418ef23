/*
 * Gathers media statistics from two paths: the engine pushes totals and rates through the inner
 * Callback, and a poller hands over per-user voice and video receive maps as rows. Writes on both
 * paths lock the collector, as do appendTo, reset and the scalar getters. Each setVoiceRxStats
 * call counts one poll; appendTo writes the current figures with all queued rows, then empties the
 * rows and zeroes the count.
 */
package com.netease.nrtc.monitor.statistics;

import android.util.LongSparseArray;

import com.netease.nrtc.engine.rawapi.VideoRxStatistics;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The upload's "media" section: session traffic and audio/video rates that the engine reports
 * through the callback, and each poll's per-user receive counts. Due for upload every 15 polls
 * (30 s); an upload consumes the per-poll rows.
 */
public class MediaStatsCollector implements StatsReporter {

    /**
     * Only setVoiceRxStats advances the count, so video rows never decide when an upload is due.
     */
    private static final int UPLOAD_POLLS = 15;

    /**
     * Receives the engine's traffic and media rates.
     */
    public interface Callback {
        void onTraffic(long rxBytes, long txBytes);

        void onAudioStats(int rxPacketsPerSecond, int txPacketsPerSecond, int txEncodedBitrate, int txSentBitrate);

        void onVideoStats(int rxPacketsPerSecond, int txPacketsPerSecond, int txEncodedBitrate, int txSentBitrate);
    }

    /**
     * Packet rate and encoder bitrate of one direction of one medium.
     */
    public static class MediaStats {
        /**
         * Written by the collector's callback and reset while they hold the collector's lock;
         * these getters read without it.
         */
        private int packetsPerSecond;
        private int encodedBitrate;

        public int getPacketsPerSecond() {
            return packetsPerSecond;
        }

        public int getEncodedBitrate() {
            return encodedBitrate;
        }

        /**
         * The sent bitrate is kept on the collector, so appendTo adds it to the tx objects after
         * this call.
         */
        JSONObject toJson() throws Exception {
            return new JSONObject().put("pps", packetsPerSecond).put("encoded_bitrate", encodedBitrate);
        }
    }

    private final MediaStats rxAudio = new MediaStats();
    private final MediaStats txAudio = new MediaStats();
    private final MediaStats rxVideo = new MediaStats();
    private final MediaStats txVideo = new MediaStats();
    private long rxBytes;
    private long txBytes;
    private int txAudioSentBitrate;
    private int txVideoSentBitrate;
    /**
     * Replaced with new arrays rather than cleared, so arrays already put into an upload keep
     * their rows.
     */
    private JSONArray voiceRows = new JSONArray();
    private JSONArray videoRows = new JSONArray();
    private int polls;

    /**
     * Locks the outer collector, not the callback object, so engine writes exclude the collector's
     * synchronized methods.
     */
    private final Callback callback = new Callback() {
        @Override
        public void onTraffic(long rx, long tx) {
            synchronized (MediaStatsCollector.this) {
                rxBytes = rx;
                txBytes = tx;
            }
        }

        @Override
        public void onAudioStats(int rxPps, int txPps, int txEncodedBitrate, int txSentBitrate) {
            synchronized (MediaStatsCollector.this) {
                // No rx encoded bitrate arrives here, so rxAudio.encodedBitrate stays at zero; the
                // same holds for rxVideo in onVideoStats.
                rxAudio.packetsPerSecond = rxPps;
                txAudio.packetsPerSecond = txPps;
                txAudio.encodedBitrate = txEncodedBitrate;
                txAudioSentBitrate = txSentBitrate;
            }
        }

        @Override
        public void onVideoStats(int rxPps, int txPps, int txEncodedBitrate, int txSentBitrate) {
            synchronized (MediaStatsCollector.this) {
                rxVideo.packetsPerSecond = rxPps;
                txVideo.packetsPerSecond = txPps;
                txVideo.encodedBitrate = txEncodedBitrate;
                txVideoSentBitrate = txSentBitrate;
            }
        }
    };

    public Callback getCallback() {
        return callback;
    }

    public synchronized long getRxBytes() {
        return rxBytes;
    }

    public synchronized long getTxBytes() {
        return txBytes;
    }

    public synchronized int getTxAudioSentBitrate() {
        return txAudioSentBitrate;
    }

    public synchronized int getTxVideoSentBitrate() {
        return txVideoSentBitrate;
    }

    /**
     * Returns the live object, not a copy, so its values may change between two reads.
     */
    public MediaStats getRxAudioStats() {
        return rxAudio;
    }

    public MediaStats getTxAudioStats() {
        return txAudio;
    }

    public MediaStats getRxVideoStats() {
        return rxVideo;
    }

    public MediaStats getTxVideoStats() {
        return txVideo;
    }

    /**
     * Takes one poll's voice counts of the active users.
     */
    public synchronized void setVoiceRxStats(LongSparseArray<VoiceRxStatistics> stats) {
        // Counted before the rows, so an empty map still counts a poll, and a failure part way
        // keeps the count and the rows already added.
        polls++;
        try {
            for (int i = 0; i < stats.size(); i++) {
                VoiceRxStatistics s = stats.valueAt(i);
                // One row per user in map order; rows of a uid are not merged, so a user present
                // in all 15 polls gives 15 rows.
                voiceRows.put(new JSONObject().put("uid", s.uid).put("gap", s.gapPacketCountPeriod)
                        .put("normal", s.normalPacketCountPeriod).put("plc", s.plcPacketCountPeriod)
                        .put("freeze", s.freezeSessionRatePeriod).put("jb_delay", s.jbDelay));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes one poll's video counts of the active users.
     */
    public synchronized void setVideoRxStats(LongSparseArray<VideoRxStatistics> stats) {
        try {
            for (int i = 0; i < stats.size(); i++) {
                VideoRxStatistics s = stats.valueAt(i);
                videoRows.put(new JSONObject().put("uid", s.uid).put("received", s.receivePacketCountPeriod)
                        .put("decoded", s.decodedPacketCountPeriod));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized boolean shouldUpload() {
        return polls >= UPLOAD_POLLS;
    }

    @Override
    public synchronized void appendTo(JSONObject root) throws Exception {
        JSONObject media = new JSONObject();
        // Totals and rates are not cleared here, so a later upload repeats them until the callback
        // or reset changes them.
        media.put("rx_bytes", rxBytes);
        media.put("tx_bytes", txBytes);
        media.put("rx_audio", rxAudio.toJson());
        media.put("tx_audio", txAudio.toJson().put("sent_bitrate", txAudioSentBitrate));
        media.put("rx_video", rxVideo.toJson());
        media.put("tx_video", txVideo.toJson().put("sent_bitrate", txVideoSentBitrate));
        media.put("voice_rx", voiceRows);
        media.put("video_rx", videoRows);
        root.put("media", media);
        // Clearing follows root.put, so if a put throws, the rows and poll count stay for the next
        // attempt.
        voiceRows = new JSONArray();
        videoRows = new JSONArray();
        polls = 0;
    }

    public synchronized void reset() {
        rxAudio.packetsPerSecond = rxAudio.encodedBitrate = 0;
        txAudio.packetsPerSecond = txAudio.encodedBitrate = 0;
        rxVideo.packetsPerSecond = rxVideo.encodedBitrate = 0;
        txVideo.packetsPerSecond = txVideo.encodedBitrate = 0;
        rxBytes = txBytes = 0;
        txAudioSentBitrate = txVideoSentBitrate = 0;
        voiceRows = new JSONArray();
        videoRows = new JSONArray();
        polls = 0;
    }
}
