/*
 * Starts a local HTTP server whose /report endpoint queues each request body, and points the
 * nim.report.url property at it. It then provokes two reported faults: a sign-in the IM server
 * never answers, and a packet the dispatcher cannot read. Each report is taken off the queue and
 * checked for its event name and fields. A final empty poll shows that no third report was sent.
 */
package com.netease.nimlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.sun.net.httpserver.HttpServer;

import imserver.ImServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuntimeReporterTest {

    @Test
    public void unansweredSignInAndUnreadablePacketAreReported() throws Exception {
        BlockingQueue<String> reports = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no body, which completes the reporter's request.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("nim.report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
        try {
            Thread login;
            // The test holds the ImServer instance's monitor while the login thread runs. The loop
            // waits until that thread is BLOCKED on a monitor, so the sign-in sits unanswered.
            synchronized (ImServer.getInstance()) {
                login = new Thread(() -> NIMClient.getService(AuthService.class).login(new LoginInfo("hal", "t")));
                login.start();
                while (login.getState() != Thread.State.BLOCKED) {
                    Thread.sleep(10);
                }
                // Advancing the main looper by 31 seconds passes the sign-in timeout. That must
                // produce a login_timeout report naming the user and the server class.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
                String report = reports.poll(10, TimeUnit.SECONDS);
                assertTrue(report, report.contains("event=login_timeout") && report.contains("uid=hal")
                        && report.contains("server=imserver.ImServer"));
            }
            // The monitor is released at the end of the synchronized block, so the login thread
            // can finish before the packet step.
            login.join();
            // A packet whose first two bytes are 2 and 2 is expected to be reported with sid=2 and
            // cid=2.
            RequestDispatcher.getInstance().onReceive(new Packer().putByte(2).putByte(2).putInt(0).putShort(200).toByteArray());
            String report = reports.poll(10, TimeUnit.SECONDS);
            assertTrue(report, report.contains("event=packet_error") && report.contains("sid=2") && report.contains("cid=2"));
            assertEquals(null, reports.poll());
        } finally {
            // Logs out and clears the property even when an assertion fails, so later tests see
            // neither.
            NIMClient.getService(AuthService.class).logout();
            System.clearProperty("nim.report.url");
            server.stop(0);
        }
    }
}
