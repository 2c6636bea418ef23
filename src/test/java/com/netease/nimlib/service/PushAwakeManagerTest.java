/*
 * Checks that the SDK starts ResponseService to wake the UI process when an online-status observer
 * has events due. It also checks that these starts are spaced at least two seconds apart on the
 * main looper clock. The first start intent is then fed to a ResponseService built by Robolectric,
 * and the test counts the wake in UiProcessManager.
 */
package com.netease.nimlib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.netease.nimlib.ipc.UiProcessManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushAwakeManagerTest {

    @Test
    public void eventsForTheUiWakeItAtMostEveryTwoSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        // Moves the looper clock six seconds ahead first, so the login falls outside any
        // two-second window already open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Observer<StatusCode> observer = status -> { };
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observer, true);
        AuthService auth = NIMClient.getService(AuthService.class);
        auth.login(new LoginInfo("gus", "t"));
        Intent started = shadowOf(app).getNextStartedService();
        // The login produces only one start.
        assertNull(shadowOf(app).getNextStartedService());
        // Two seconds later, the next event is allowed to wake the UI again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        auth.logout();
        assertEquals(ResponseService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observer, false);

        int before = UiProcessManager.getInstance().getAwakeCount();
        // Delivers the first intent to a built ResponseService; startCommand with flags 0 and
        // start id 1 must add exactly one wake.
        Robolectric.buildService(ResponseService.class, started).create().startCommand(0, 1);
        assertEquals(before + 1, UiProcessManager.getInstance().getAwakeCount());
    }
}
