/*
 * Drives sign-in, sign-out and request dispatch end to end against the in-process ImServer under
 * Robolectric, where callbacks posted to the main looper run only when idle() drains it. Each test
 * appends what its observers and callbacks report to the shared heard list, then compares that
 * list with the expected sequence in order. A pluggable token checker on ImServer decides which
 * logins succeed. tearDown restores a lenient checker and logs out, so no test carries a session
 * into the next.
 */
package com.netease.nimlib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.main.activity.MainActivity;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.auth.LoginRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.auth.LoginResponse;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.UserService;

import imserver.ImServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NIMClientTest {

    /**
     * Shared record of observer and callback reports in arrival order; it mixes status codes,
     * account names and error codes, so assertions compare whole lists.
     */
    private final List<Object> heard = new ArrayList<>();

    private final RequestCallback<LoginInfo> callback = new RequestCallbackWrapper<LoginInfo>() {
        @Override
        public void onResult(int code, LoginInfo result, Throwable exception) {
            // On success this records the signed-in account, otherwise the numeric code; for
            // example, a rejected token adds 302 rather than an account.
            heard.add(code == 200 ? result.getAccount() : code);
        }
    };

    @After
    public void tearDown() {
        // Accepts any non-empty token, so a test that tightened the checker does not leave its
        // rule in force for later tests.
        ImServer.setTokenChecker((account, token) -> token != null && !token.isEmpty());
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void signInChecksTokenAndLogoutSignsOut() {
        // Only "t-" plus the account passes, so alice/t-bob is rejected and alice/t-alice is
        // accepted.
        ImServer.setTokenChecker((account, token) -> ("t-" + account).equals(token));
        Observer<StatusCode> observer = status -> {
            // Status changes must be delivered on the main thread.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            heard.add(status);
        };
        // Registered before the first login so that the LOGINING of the rejected attempt is heard
        // too.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observer, true);
        AuthService auth = NIMClient.getService(AuthService.class);

        auth.login(new LoginInfo("alice", "t-bob")).setCallback(callback);
        // Draining here lets the failed login's status and its 302 callback land before the second
        // attempt starts.
        idle();
        auth.login(new LoginInfo("alice", "t-alice")).setCallback(callback);
        idle();
        assertEquals("alice", NimCore.getAccount());
        try (Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery("SELECT * FROM uinfo")) {
            // The local user-info table must exist with ten columns once the session is open.
            assertEquals(10, cursor.getColumnCount());
        }

        MainActivity.logout(RuntimeEnvironment.getApplication(), false);
        auth.logout();
        idle();
        // Unregistered before the last login, which also sets no callback, so that login must add
        // nothing; the expected list ending at UNLOGIN proves it.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observer, false);
        auth.login(new LoginInfo("alice", "t-alice"));
        idle();
        // Trace: the rejected login gives LOGINING, PWD_ERROR and callback code 302; the accepted
        // one gives LOGINING, LOGINED and the callback value "alice"; the logout gives UNLOGIN.
        assertEquals(List.of(StatusCode.LOGINING, StatusCode.PWD_ERROR, 302,
                StatusCode.LOGINING, StatusCode.LOGINED, "alice", StatusCode.UNLOGIN), heard);
    }

    @Test
    public void appStartSignsInWithSavedLogin() {
        ImServer.setTokenChecker((account, token) -> ("t-" + account).equals(token));
        Preferences.saveUserAccount("dave");
        Preferences.saveUserToken("t-dave");
        // Re-runs application start-up, which must read the saved account and token and sign in
        // without an explicit login call.
        RuntimeEnvironment.getApplication().onCreate();
        idle();
        assertEquals(StatusCode.LOGINED, NimCore.getStatus());
        assertEquals("dave", NimCore.getAccount());
    }

    @Test
    public void requestTaskGetsItsUnpackedResponse() {
        // No idle() follows, so the response must reach onResponse on this thread before sendTask
        // returns.
        RequestDispatcher.getInstance().sendTask(new RequestTask(new LoginRequest(new LoginInfo("carol", "t"), null)) {
            @Override
            public void onResponse(Response response) {
                heard.add(response);
            }
        });
        // The dispatcher must hand back the typed LoginResponse, not a plain Response.
        LoginResponse response = (LoginResponse) heard.get(0);
        assertTrue(response.isSuccess());
        assertEquals(2, response.getResponseCommand());
        assertEquals(36, response.getSessionId().length());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void unreadableReplyStillAnswersTheFetch() throws Exception {
        // Reads the dispatcher's private map of outstanding requests by reflection, to find the
        // key the fetch is waiting on.
        Field field = RequestDispatcher.class.getDeclaredField("pending");
        field.setAccessible(true);
        Map<Integer, Object> pending = (Map<Integer, Object>) field.get(RequestDispatcher.getInstance());
        Thread fetch;
        // The ImServer instance's monitor is held while the fetch registers and the crafted reply
        // is injected; the final assertion expects the crafted reply to be what settles the fetch.
        synchronized (ImServer.getInstance()) {
            int before = pending.size();
            fetch = new Thread(() -> NIMClient.getService(UserService.class).fetchUserInfo(List.of("erin"))
                    .setCallback((RequestCallback) callback));
            fetch.start();
            // Polls until the fetch thread has added its pending entry.
            while (pending.size() == before) {
                Thread.sleep(10);
            }
            // The newest request is taken to hold the highest key; the packet carries that key and
            // a 200 code with nothing after it, which the test expects to be unreadable as a
            // reply.
            RequestDispatcher.getInstance().onReceive(new Packer().putByte(3).putByte(1)
                    .putInt(Collections.max(pending.keySet())).putShort(200).toByteArray());
        }
        // Joining first ensures the fetch thread has set its callback before the posted result is
        // drained.
        fetch.join();
        idle();
        // Only the bad-response code is heard, so the fetch is answered even though its reply
        // could not be parsed.
        assertEquals(List.of(RequestDispatcher.CODE_BAD_RESPONSE), heard);
    }

    private static void idle() {
        // Runs every task that is due on the main looper, including tasks that those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
