/*
 * Checks StatisticsMonitor's JSON upload and its per-user voice statistics against the Source
 * class. The upload test runs a local server that gunzips the posted body and releases a latch,
 * then reads the app and media sections of the JSON. The second test sets one user's voice
 * counters on Source and reads them back through getRtcStats and getBestVoiceStats.
 */
package com.netease.nrtc.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nrtc.base.callback.LongCallback;
import com.netease.nrtc.monitor.statistics.MediaStatsCollector;
import com.netease.nrtc.monitor.statistics.StatsReporterHub;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.stats.AudioRxInfo;
import com.netease.nrtc.video.stats.VideoRxInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsMonitorTest {

    /** What the engine would feed the monitor: fixed traffic and one user's voice counts. */
    private static class Source implements StatisticsMonitor.StatsSource {
        /**
         * One shared instance that tests change directly; every uid gets this same object.
         */
        AudioRxInfo info = AudioRxInfo.obtain();

        public void addReporter(StatsReporterHub.Callback reporter) {
        }

        public void addReporter(MediaStatsCollector.Callback reporter) {
            // Reports traffic the moment the monitor registers its collector; the upload test
            // reads the first value back as media rx_bytes.
            reporter.onTraffic(1000, 2000);
        }

        public AudioRxInfo getAudioRxInfo(long uid) {
            return info;
        }

        public VideoRxInfo getVideoRawStats(long uid) {
            return null;
        }

        public int getActiveUids(long[] uids) {
            return 0;
        }

        public void reportSession(SessionStats stats) {
        }

        public boolean isRunning() {
            return false;
        }

        public void setRawListener(LongCallback listener, boolean selfTriggerd) {
        }
    }

    @Test
    public void uploadPostsEverySectionAsJson() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        CountDownLatch posted = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stats", exchange -> {
            // The body arrives gzip-compressed and is inflated and decoded as UTF-8 before the
            // latch is released.
            body.set(new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            // Counted down after the body is stored, so body is set by the time await returns
            // true.
            posted.countDown();
        });
        server.start();
        StatisticsMonitor monitor = new StatisticsMonitor("key1",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/stats", new Source());
        try {
            monitor.start();
            monitor.uploadStats();
            // Waits up to ten seconds for the handler thread to receive the post.
            assertTrue(posted.await(10, TimeUnit.SECONDS));
            JSONObject json = new JSONObject(body.get());
            assertEquals("key1", json.getJSONObject("app").getString("appkey"));
            assertEquals(1000, json.getJSONObject("media").getLong("rx_bytes"));
        } finally {
            // Runs even when an assertion fails, so the monitor and the server always stop.
            monitor.stop();
            server.stop(0);
        }
    }

    @Test
    public void leavingUserGetsFreezeRateAndDuration() {
        Source source = new Source();
        // No upload URL is given, because this test only reads statistics in memory.
        StatisticsMonitor monitor = new StatisticsMonitor("key1", null, source);
        monitor.addRxUser(7);
        // Set after addRxUser; refreshVoiceStats(7) then pulls these counts from Source.
        source.info.setGapPacketCount(3);
        source.info.setNormalPacketCount(27);
        source.info.setFreezeSessionRate(10);
        monitor.refreshVoiceStats(7);

        RtcStats stats = monitor.getRtcStats(7);
        assertEquals(7, stats.uid);
        // The freeze rate passes through unchanged.
        assertEquals(10, stats.freezeSessionRate);
        assertTrue(stats.duration >= 0);
        // With one receiving user, the best voice statistics belong to uid 7.
        assertEquals(7, monitor.getBestVoiceStats().uid);
    }
}
