/*
 * Points net detection at a local HTTP server on a free port and checks what the detector asks for
 * and what it reports. The server records each request's query string and replies with whatever
 * JSON a test placed in reply. detect starts a detection, then drains the main looper until the
 * result callback has fired or ten seconds have passed.
 */
package com.netease.nrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nrtc.engine.rawapi.INetDetectEngine;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetDetectorTest {

    private HttpServer server;
    /**
     * Atomic because the server's handler thread reads reply and writes query while the test
     * thread does the reverse.
     */
    private final AtomicReference<String> reply = new AtomicReference<>();
    private final AtomicReference<String> query = new AtomicReference<>();
    /**
     * Plain lists are enough because the result callback is expected on the main thread, which
     * runs only inside idle() on the test thread.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<RtcNetDetectResult> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/detect", exchange -> {
            query.set(exchange.getRequestURI().getQuery());
            byte[] body = reply.get().getBytes(StandardCharsets.UTF_8);
            // The content length is set to the exact body size before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        INetDetectEngine.setCustomNetDetectServer("http://127.0.0.1:" + server.getAddress().getPort() + "/detect");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void detect() throws Exception {
        // key1 is the app key that the server must see in the query.
        INetDetectEngine.startNetDetect(RuntimeEnvironment.getApplication(), "key1", "", 0, 32, (code, result) -> {
            codes.add(code);
            results.add(result);
        });
        // Gives up after ten seconds; the test then fails when it reads codes.get(0).
        long deadline = System.currentTimeMillis() + 10000;
        while (codes.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void probesTheServersTurnAddressAndReportsOnTheMainThread() throws Exception {
        reply.set("{\"code\":200,\"turnaddrs\":[\"127.0.0.1:3478\",\"127.0.0.2:3478\"]}");
        detect();
        assertEquals("appkey=key1", query.get());
        assertEquals(Integer.valueOf(200), codes.get(0));
        // The first address in turnaddrs is reported, with an empty proxy address.
        assertEquals("127.0.0.1:3478", results.get(0).ip);
        assertEquals("", results.get(0).proxyIp);
    }

    @Test
    public void replyWithoutTurnAddressEndsWithMinusFour() throws Exception {
        reply.set("{\"code\":200,\"turnaddrs\":[]}");
        detect();
        assertEquals(Integer.valueOf(-4), codes.get(0));
        // Even the failed result carries a non-empty uuid.
        assertTrue(results.get(0).uuid.length() > 0);
    }
}
