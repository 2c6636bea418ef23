/*
 * Tracks the phone's call state in a lazily created singleton, fed with TelephonyManager state
 * strings. onCallStateChanged stores the last state as 0 idle, 1 ringing or 2 off-hook. When
 * off-hook arrives, it uses the stored previous value to tell an outgoing call from an answered
 * one.
 */
package com.netease.nimlib.rts;

import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Describe:通话状态管理.
 */
public final class CallStateManager
{
    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once.
     */
    private static final class CallStateManagerHolder
    {
        public static final CallStateManager INSTANCE = new CallStateManager();
    }

    /**
     * 通话状态
     */
    public static final class CallState
    {
        public static final int IDLE = 1;
        public static final int RINGING = 2;
        public static final int OFF_HOOK = 3;
        public static final int ACTIVE = 4;
        private static final int[] STATES = new int[]{IDLE, RINGING, OFF_HOOK, ACTIVE};
    }

    public static CallStateManager getInstance()
    {
        return CallStateManagerHolder.INSTANCE;
    }

    private final String tag = "AVChatManager";
    // 0: 空闲, 1: 响铃, 2: 摘机
    private int callState = 0;

    public CallStateManager()
    {

    }

    /**
     * A string that matches none of the three TelephonyManager constants leaves callState
     * unchanged.
     */
    public final void onCallStateChanged(String state)
    {
        Log.i(tag, "onCallStateChanged, now state =" + state);
        // 状态变化对应的事件，目前未使用
        int event = CallState.IDLE;
        if(TelephonyManager.EXTRA_STATE_IDLE.equals(state))
        {
            callState = 0;
            event = CallState.IDLE;
        } else if(TelephonyManager.EXTRA_STATE_RINGING.equals(state))
        {
            callState = 1;
            // 来电
            event = CallState.RINGING;
        } else if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
        {
            // The old value must be read before it is overwritten. For example, RINGING then
            // OFFHOOK gives old 1 and ACTIVE, IDLE then OFFHOOK gives old 0 and OFF_HOOK, and a
            // repeated OFFHOOK (old 2) leaves event at IDLE.
            int oldState = callState;
            callState = 2;

            if(oldState == 0)
            {
                // 外拨电话
                event = CallState.OFF_HOOK;
            } else if(oldState == 1)
            {
                // 接听电话
                event = CallState.ACTIVE;
            }
        }
    }
}
