/*
 * Drives real engine instances through joining and leaving channel 77, network quality reports,
 * recordings and dispose, and records every handler call through a dynamic proxy. Each engine gets
 * its own Events. Its await drains the main looper and scans the recorded calls until one matches
 * by name and first argument, or ten seconds pass. A local HTTP server answers 200 to any
 * statistics upload. Its address is handed over through the nrtc.statistics.url system property
 * before each test creates its engines.
 */
package com.netease.nrtc.engine.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.stats.NetStatInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RtcEngineImplTest {

    private HttpServer statistics;

    /** Each event a handler got: its name and arguments. */
    private static class Events {
        /**
         * Guarded by its own monitor because the handler may be called from engine threads while
         * await scans the list.
         */
        final List<Object[]> list = new ArrayList<>();
        final IRtcEventHandler handler = (IRtcEventHandler) Proxy.newProxyInstance(
                IRtcEventHandler.class.getClassLoader(), new Class<?>[] {IRtcEventHandler.class}, (p, m, args) -> {
                    synchronized (list) {
                        // Slot 0 holds the method name and the arguments follow, so e[1] is the
                        // first argument; a call with no arguments gives a one-element array.
                        Object[] e = new Object[(args == null ? 0 : args.length) + 1];
                        e[0] = m.getName();
                        if (args != null) {
                            System.arraycopy(args, 0, e, 1, args.length);
                        }
                        list.add(e);
                    }
                    // Callbacks that return boolean get true; all others get null.
                    return m.getReturnType() == boolean.class ? true : null;
                });

        /**
         * Returns the first recorded call with this name whose first argument equals arg, or any
         * such call when arg is null; for example, await("onUserJoined", 2L) matches a call whose
         * first argument is the Long 2, not the Integer 2.
         */
        Object[] await(String name, Object arg) throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (list) {
                    for (Object[] e : list) {
                        if (e[0].equals(name) && (arg == null || arg.equals(e[1]))) {
                            return e;
                        }
                    }
                }
                Thread.sleep(20);
            }
            throw new AssertionError(name + " never came; got " + names());
        }

        /**
         * Returns the names of recorded calls in order, keeping only those listed in of.
         */
        List<String> names(String... of) {
            synchronized (list) {
                return list.stream().map(e -> (String) e[0]).filter(Arrays.asList(of)::contains).collect(Collectors.toList());
            }
        }
    }

    @Before
    public void startStatisticsServer() throws Exception {
        statistics = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        statistics.createContext("/", exchange -> {
            // A length of -1 sends 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        statistics.start();
        // Engines created afterwards send their statistics here.
        System.setProperty("nrtc.statistics.url", "http://127.0.0.1:" + statistics.getAddress().getPort() + "/");
    }

    @After
    public void stopStatisticsServer() {
        statistics.stop(0);
    }

    private static IRtcEngine engine(Events events) {
        // The two trailing arguments are left null.
        return IRtcEngine.create(RuntimeEnvironment.getApplication(), "appkey", events.handler, null, null);
    }

    private static RtcConfig config(long uid) {
        RtcConfig cfg = new RtcConfig();
        cfg.channel = 77;
        cfg.userId = uid;
        cfg.encryptToken = "token".getBytes();
        return cfg;
    }

    @Test
    public void twoUsersJoinAndLeaveAChannel() throws Exception {
        Events a = new Events();
        Events b = new Events();
        IRtcEngine first = engine(a);
        IRtcEngine second = engine(b);

        assertEquals(0, first.joinChannel(config(1), 0));
        // onJoinedChannel's first argument must be 200.
        assertEquals(200, a.await("onJoinedChannel", null)[1]);
        assertEquals(0, second.joinChannel(config(2), 0));
        assertEquals(200, b.await("onJoinedChannel", null)[1]);
        // Each engine sees the other user by uid: a sees 2 and b sees 1.
        a.await("onUserJoined", 2L);
        b.await("onUserJoined", 1L);
        NetStatInfo info = NetStatInfo.obtain();
        info.setRtt(40);
        info.setVideoLostRate(3);
        ((RtcEngineImpl) first).onNetQualityChange(2, 1, info);
        NetStats stats = (NetStats) a.await("onNetworkQuality", 2L)[3];
        assertEquals(40, stats.rtt);
        assertEquals(3, stats.videoLostRate);
        // Joined already: a second join is refused.
        assertEquals(-500, first.joinChannel(config(1), 0));

        assertEquals(0, first.leaveChannel());
        a.await("onLeaveChannel", null);
        b.await("onUserLeave", 1L);
        // Leaving twice makes the second call return -500.
        assertEquals(-500, first.leaveChannel());

        first.dispose();
        second.dispose();
        // Disposing b while it is still joined makes b report its own leave.
        b.await("onLeaveChannel", null);
        // a hears no onUserLeave, because a had already left before b did.
        assertEquals(Arrays.asList("onJoinedChannel", "onUserJoined", "onLeaveChannel"),
                a.names("onJoinedChannel", "onUserJoined", "onUserLeave", "onLeaveChannel"));
    }

    @Test
    public void recordingsCompleteWithTheirFiles() throws Exception {
        Events a = new Events();
        IRtcEngine engine = engine(a);
        assertEquals(0, engine.startAudioRecording());
        assertEquals(0, engine.stopAudioRecording());
        // The completion's first argument is the path of a file that must exist.
        assertTrue(new File((String) a.await("onAudioRecordingCompletion", null)[1]).isFile());
        assertEquals(0, engine.startAVRecording(6));
        assertEquals(0, engine.stopAVRecording(6));
        // AV recording is per uid: the completion's first argument is uid 6 as a Long, and the
        // file path is the second argument.
        assertTrue(new File((String) a.await("onAVRecordingCompletion", 6L)[2]).isFile());
        engine.dispose();
    }

    @Test
    public void disposeWhileJoinedLeavesFirstAndOnlyOnce() throws Exception {
        Events a = new Events();
        IRtcEngine engine = engine(a);
        assertEquals(0, engine.joinChannel(config(5), 0));
        a.await("onJoinedChannel", null);

        // dispose returns 0 and must leave the channel by itself.
        assertEquals(0, engine.dispose());
        a.await("onLeaveChannel", null);
        // The transport engine's own 2 s logout timeout must not report a second leave.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.names("onLeaveChannel").size());
        // A disposed engine refuses to join.
        assertEquals(-500, engine.joinChannel(config(5), 0));
        // No user-joined event was reported at any point.
        assertTrue(a.names("onUserJoined").isEmpty());
    }
}
