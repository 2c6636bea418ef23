/*
 * Lets the push process wake the UI process through an explicit broadcast to this receiver, whose
 * onReceive hands control to UiProcessManager.onAwake.
 */
package com.netease.nimlib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.ipc.UiProcessManager;
import com.netease.nimlib.log.NimLogger;

/**
 * 推送进程通过广播唤醒 UI 进程
 */
public class ResponseReceiver extends BroadcastReceiver {

    public static void sendAwakeBroadcast(Context context) {
        if (context == null) {
            NimLogger.error("Push awake UI by Broadcast failed, as context is null");
            return;
        }

        // The intent names this class, so only this receiver gets it.
        Intent intent = new Intent(context, ResponseReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any throwable from onAwake is swallowed, so the receiver itself never throws.
        try {
            NimLogger.info("Push awake UI by Broadcast success, UI process run!");
            UiProcessManager.getInstance().onAwake();
        } catch (Throwable throwable) {
            // ignore
        }
    }
}
