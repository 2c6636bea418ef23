/*
 * Decides when the push process should wake the UI process, and detects when repeated wakes stop
 * working. awakeUi holds off during the first 5000 ms of process life unless the main process is
 * already gone. After that it lets wakes through only when the interval limiter is ready,
 * recording each op. Once 300 s have passed since the first wake, a full history of 30
 * non-decreasing ops counts as a broken IPC link and the process kills itself. reset clears that
 * window and the history.
 */
package com.netease.nimlib.service;

import android.content.Context;
import android.os.Build;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.process.ProcessKiller;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.netease.nimlib.server.NotRunningService;
import com.netease.nimlib.util.FixedSizeQueue;
import com.netease.nimlib.util.IntervalLimiter;
import com.netease.nimlib.util.VersionUtil;

import java.util.List;

public final class PushAwakeManager {

    private long windowStartTime = 0;
    private boolean fastAwakeChecked = false;
    private IntervalLimiter awakeLimiter = new IntervalLimiter(VALID_AWAKE_DURATION);
    private FixedSizeQueue<Integer> awakeHistory = new FixedSizeQueue<>(30);

    private static final long VALID_AWAKE_DURATION = 2000;

    public final void awakeUi(Context context, int op) {
        if (!fastAwakeChecked) {
            // Once true this flag stays set, so the start-up delay and the liveness scan run only
            // until the process is older than 5000 ms or the UI process is found not running.
            fastAwakeChecked = NimCore.getProcessAliveTime() > 5000L;
            if (!fastAwakeChecked) {
                if (!NIMUtil.isMainProcessLive(context)) {
                    fastAwakeChecked = true;
                    NimLogger.debug("fast awake UI, as UI process is not running!");
                } else {
                    NimLogger.debug("first awake UI should try after process start 5000ms");
                    return;
                }
            }
        }

        if (awakeLimiter.isReady()) {
            if (windowStartTime == 0) {
                windowStartTime = System.currentTimeMillis();
            }
            awakeHistory.add(op);

            // 5 分钟后，若最近的唤醒记录足够多且持续不减，视为 IPC 已断开
            boolean hasBrokenIpc = false;
            // The window starts at the first wake let through and is only cleared by reset, so
            // after 300 s every further wake re-checks the history.
            if (System.currentTimeMillis() - windowStartTime >= 300 * 1000) {
                List<Integer> awakeRecords = awakeHistory.toList();
                if (awakeRecords.size() >= 30) {
                    hasBrokenIpc = true;

                    // Starting from 0, each op must be at least the previous one: 3,3,5,8 keeps
                    // the flag, while 5 followed by 4 clears it.
                    int last = 0;
                    for (int curOp : awakeRecords) {
                        if (curOp >= last) {
                            last = curOp;
                        } else {
                            hasBrokenIpc = false;
                            break;
                        }
                    }

                    if (hasBrokenIpc) {
                        if (!NotRunningService.getInstance().isGranted()) {
                            hasBrokenIpc = false;
                            NimLogger.error("unable to kill self, as server is not granted");
                        }
                    }
                }
            }

            if (hasBrokenIpc) {
                NimLogger.error("IPC has broken, push process unable to awake UI, kill self!!!");
                ProcessKiller.killSelf(context.getApplicationContext());
            } else {

                NimLogger.verbose("awake UI to bind Push process, pending data... " + op);

                // Before Android O the UI is woken by broadcast as well as by starting the
                // service.
                if (!VersionUtil.isAtLeast(Build.VERSION_CODES.O)) {
                    // Android O 以下同时通过广播唤醒 UI
                    ResponseReceiver.sendAwakeBroadcast(context);
                }

                ResponseService.start(context);

                // record last awake time
                awakeLimiter.markDone();
            }
        }
    }

    public final void reset() {
        windowStartTime = 0;
        FixedSizeQueue<Integer> history = this.awakeHistory;
        while (history.size() != 0) {
            history.poll();
        }
    }
}
