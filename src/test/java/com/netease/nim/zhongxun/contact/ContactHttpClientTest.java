/*
 * Checks that ContactHttpClient reports a connection failure through onFailed with code -1, and
 * that it does so on the main looper. The app.server property is pointed at a loopback port where
 * nothing listens, and the previous value is restored even if the call throws.
 */
package com.netease.nim.zhongxun.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nim.zhongxun.contact.ContactHttpClient.ContactHttpCallback;
import com.netease.nim.zhongxun.yuxin.enity.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactHttpClientTest {

    @Test
    public void anUnreachableServerAnswersOnFailedOnTheMainThread() throws Exception {
        String server = System.getProperty("app.server");
        // Connecting to port 1 on loopback is normally refused at once, so the request fails
        // quickly.
        System.setProperty("app.server", "http://127.0.0.1:1");
        // This one-slot array lets the anonymous callback leave a value for the test thread. The
        // slot ends up holding the success data, the failure code, or a marker string if onFailed
        // ran off the main thread.
        final Object[] heard = new Object[1];
        try {
            ContactHttpClient.getInstance().getUserInfo("t", new ContactHttpCallback<UserData>() {
                @Override
                public void onSuccess(UserData data) {
                    heard[0] = data;
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    heard[0] = Looper.myLooper() == Looper.getMainLooper() ? code : "off the main thread";
                }
            });
            // Polls up to 1000 times at 5 ms each, about five seconds. Each pass drains the main
            // looper so that a callback posted there from a worker thread gets to run.
            for (int i = 0; i < 1000 && heard[0] == null; i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            if (server == null) {
                System.clearProperty("app.server");
            } else {
                System.setProperty("app.server", server);
            }
        }
        // Only a boxed Integer -1 passes. A success, a callback off the main thread, or no
        // callback at all within the time limit each leave a different value, or null.
        assertEquals(-1, heard[0]);
    }
}
