/*
 * Runs a one-to-one RTS session and a named RTSManager2 session between accounts that take turns
 * signing in. The tests check callbacks, channel-state changes, incoming calls, data, control
 * commands and hang-ups. Everything heard goes into one list, and await polls that list while
 * draining the main looper. Each step depends on the sign-in order: the callee sees the call only
 * after signing in as rts2, the caller learns of the acceptance only after signing in as rts1
 * again, and the same holds for the control command and the hang-up.
 */
package com.netease.nimlib.sdk.rts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSOptions;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AppServer;

/**
 * Both sides of a session live in this process: the IM server keeps what it pushes to an account
 * until that account signs in again, and the data tunnels of one process meet in the native stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RTSManagerTest {

    /**
     * Synchronized because callbacks may add to it while await reads it; await counts over a copy
     * rather than iterating the live list.
     */
    private final List<Object> heard = Collections.synchronizedList(new ArrayList<>());

    private final RTSCallback<Object> callback = new RTSCallback<Object>() {
        @Override
        public void onSuccess(Object result) {
            // A success with no result is recorded as "ok", so it can be told apart from nothing
            // being heard.
            heard.add(result == null ? "ok" : result);
        }

        @Override
        public void onFailed(int code) {
            heard.add(code);
        }

        @Override
        public void onException(Throwable exception) {
            heard.add(exception);
        }
    };

    /** Records "method tunnel" of each channel state call. */
    private final RTSChannelStateObserver states = (RTSChannelStateObserver) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{RTSChannelStateObserver.class}, (p, m, args) -> {
                // args[1] is the tunnel type, giving entries such as "onChannelEstablished DATA".
                heard.add(m.getName() + " " + args[1]);
                return null;
            });

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
    }

    private static void signIn(String account) throws Exception {
        // Logs the current account out first, because one process plays both sides and only the
        // account that has just signed in receives what the server held for it.
        NIMClient.getService(AuthService.class).logout();
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, AppServerHelper.signIn(account)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the event has been heard as often as asked. */
    private void await(Object event, int times) throws InterruptedException {
        // Allows up to 500 rounds with a 10 ms sleep each, roughly five seconds plus draining
        // time, before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Uses equals, so strings, integer codes and event enums can all be awaited the same
            // way.
            if (Collections.frequency(new ArrayList<>(heard), event) >= times) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError(event + " never came; heard " + heard);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sessionRingsTheCalleeConnectsBothCarriesDataAndControlAndCloses() throws Exception {
        AppServer.signIn("rts2");
        signIn("rts1");
        RTSManager rts = RTSManager.getInstance();
        // Returns the caller's local session id; the callback's RTSData is recorded at heard index
        // 0.
        String caller = rts.start("rts2", Collections.singletonList(RTSTunnelType.DATA), new RTSOptions(), null,
                (RTSCallback<RTSData>) (RTSCallback<?>) callback);
        shadowOf(Looper.getMainLooper()).idle();
        RTSData started = (RTSData) heard.get(0);
        rts.observeChannelState(caller, states, true);
        // Registered on the caller so that the callee's later close is heard as PEER_HANG_UP.
        rts.observeHangUpNotification(caller, e -> heard.add(e.getEvent()), true);

        List<RTSData> incoming = new ArrayList<>();
        Observer<RTSData> ring = incoming::add;
        rts.observeIncomingSession(ring, true);
        // The callee sees the ring only now, when the server hands over what it held for rts2.
        signIn("rts2");
        rts.observeIncomingSession(ring, false);
        assertEquals(1, incoming.size());
        assertEquals("rts1", incoming.get(0).getAccount());
        // Both sides must refer to the same server channel.
        assertEquals(started.getChannelId(), incoming.get(0).getChannelId());
        // The callee's calls below use its own local session id.
        String callee = incoming.get(0).getLocalSessionId();
        rts.observeChannelState(callee, states, true);
        rts.observeReceiveData(callee, d -> heard.add(d.getAccount() + ":" + new String(d.getData(), 0, d.getLength())), true);
        rts.observeControlNotification(callee, e -> heard.add(e.getCommandInfo()), true);
        // Accept must be answered true right away.
        assertTrue(rts.accept(callee, new RTSOptions(), (RTSCallback<Boolean>) (RTSCallback<?>) callback));

        // The caller learns of the acceptance on signing in again; the two registered
        // channel-state observers must then both report the data tunnel established, hence the
        // count of 2.
        signIn("rts1");
        await("onChannelEstablished DATA", 2);
        assertTrue(rts.sendData(new RTSTunData(caller, "rts2", "line 1,2".getBytes(), 8)));
        // Checked right after sendData with no draining, so the callee's data observer gets the
        // data synchronously, formatted as sender:text from the first 8 bytes.
        assertTrue(heard.contains("rts1:line 1,2"));
        // The control command is delivered to the callee only at its next sign-in.
        rts.sendControlCommand(caller, "clear", null);

        signIn("rts2");
        await("clear", 1);
        assertTrue(rts.close(callee, null));
        // After close, the session refuses to send.
        assertFalse(rts.sendData(new RTSTunData(callee, "rts1", new byte[1], 1)));
        // A channel observer must report the leave on the data tunnel.
        await("onUserLeave DATA", 1);

        signIn("rts1");
        // The caller hears the hang-up only after signing in again.
        await(RTSEventType.PEER_HANG_UP, 1);
        // The caller's session has already ended, so closing it again is refused.
        assertFalse(rts.close(caller, null));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sessionWithAnUnknownCalleeIsRefused() throws Exception {
        signIn("rts3");
        RTSManager.getInstance().start("nobody", Collections.singletonList(RTSTunnelType.DATA), new RTSOptions(), null,
                (RTSCallback<RTSData>) (RTSCallback<?>) callback);
        // The unknown callee is refused through onFailed with 404.
        await(404, 1);
    }

    @Test
    public void namedSessionIsCreatedJoinedAndLeft() throws Exception {
        signIn("rtsm");
        RTSManager2 rts = RTSManager2.getInstance();
        // Success carries no result and is recorded as "ok" at index 0.
        rts.createSession("board", "lesson", (RTSCallback<Void>) (RTSCallback<?>) callback);
        rts.observeChannelState("board", states, true);
        // joinSession returns true at once; its RTSData arrives later at index 1, once the channel
        // is established.
        assertTrue(rts.joinSession("board", false, (RTSCallback<RTSData>) (RTSCallback<?>) callback));
        await("onChannelEstablished DATA", 1);
        assertEquals("ok", heard.get(0));
        assertTrue(((RTSData) heard.get(1)).getChannelId() > 0);
        // Sending with a null target account is accepted while the session is joined.
        assertTrue(rts.sendData(new RTSTunData("board", null, new byte[1], 1)));

        assertTrue(rts.leaveSession("board", (RTSCallback<Void>) (RTSCallback<?>) callback));
        // After leaving, sending is refused and a second leave returns false.
        assertFalse(rts.sendData(new RTSTunData("board", null, new byte[1], 1)));
        assertFalse(rts.leaveSession("board", null));
    }
}
