/*
 * Sends the system phone-state broadcast with the ringing state and idles the main looper so the
 * registered receiver runs. It then reads CallStateManager's private callState field, which must
 * be 1.
 */
package com.netease.nimlib.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nimlib.rts.CallStateManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallStateReceiverTest {

    @Test
    public void phoneStateBroadcastReachesCallStateManager() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        // setAccessible lets the test read the private field off the singleton instance.
        Field state = CallStateManager.class.getDeclaredField("callState");
        state.setAccessible(true);
        assertEquals(1, state.getInt(CallStateManager.getInstance()));
    }
}
