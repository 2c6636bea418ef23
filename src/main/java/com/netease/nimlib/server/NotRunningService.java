package com.netease.nimlib.server;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.util.NIMUtil;

/**
 * Whether the SDK may end the process it runs in: only a process other than the app's main (UI)
 * process may be ended.
 */
public class NotRunningService {

    private static final NotRunningService instance = new NotRunningService();

    public static NotRunningService getInstance() {
        return instance;
    }

    public boolean isGranted() {
        // False before NimCore has a context and always false in the main process, so the UI
        // process is never ended.
        return NimCore.getContext() != null && !NIMUtil.isMainProcess(NimCore.getContext());
    }
}
