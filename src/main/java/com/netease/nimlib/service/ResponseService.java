package com.netease.nimlib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.netease.nimlib.ipc.UiProcessManager;
import com.netease.nimlib.log.NimLogger;

/**
 * A service of the UI process that the push process starts to wake it (PushAwakeManager); each
 * start goes to UiProcessManager.
 */
public class ResponseService extends Service {

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, ResponseService.class));
        } catch (RuntimeException e) {
            NimLogger.error("Push awake UI by service failed: " + e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UiProcessManager.getInstance().onAwake();
        // Stops the service for this start only. START_NOT_STICKY keeps Android from restarting it
        // after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
