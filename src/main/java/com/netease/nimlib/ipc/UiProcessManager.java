package com.netease.nimlib.ipc;

import com.netease.nimlib.log.NimLogger;

/**
 * The UI process's side of the wake-ups the push process sends (ResponseService, ResponseReceiver):
 * counts them as they come.
 */
public class UiProcessManager {

    private static final UiProcessManager instance = new UiProcessManager();

    private int awakeCount;

    public static UiProcessManager getInstance() {
        return instance;
    }

    /**
     * synchronized, so concurrent wake-ups are each counted once. The count is never reset.
     */
    public synchronized void onAwake() {
        awakeCount++;
        NimLogger.info("UI process awake #" + awakeCount);
    }

    public synchronized int getAwakeCount() {
        return awakeCount;
    }
}
