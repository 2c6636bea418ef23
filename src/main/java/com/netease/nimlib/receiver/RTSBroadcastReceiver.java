/*
 * Receives an incoming-session broadcast, takes the serialized RTSSessionInfo from the intent
 * extra and hands it to the RTSManagerImpl singleton. That manager registers a local session for
 * it and notifies its incoming-session observers.
 */
package com.netease.nimlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.rts.RTSManagerImpl;
import com.netease.nimlib.rts.RTSSessionInfo;

public class RTSBroadcastReceiver extends BroadcastReceiver
{
    ///////////////////////////////////////////////////////////////////////////
    // BroadcastReceiver
    ///////////////////////////////////////////////////////////////////////////
    @Override public void onReceive(Context context, Intent intent)
    {
        RTSSessionInfo item = (RTSSessionInfo) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");
        if (item == null)
            NimLogger.e("RTSBroadcastReceiver", "RTSBroadcastReceiver receive a incoming session but param is null");

        // This runs even when the extra was missing; addSessionInfo logs and returns on a null
        // item, so a missing extra ends with two log lines and no session.
        RTSManagerImpl.RTSManagerHolder.INSTANCE.addSessionInfo(item);
    }
}
