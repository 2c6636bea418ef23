package com.netease.nrtc.base;

/**
 * Thread helpers.
 */
public class ThreadHelper {

    /**
     * Remembers the first thread that checks, and fails when another thread checks later.
     */
    public static class ThreadChecker {
        private Thread thread;

        /**
         * synchronized, so two threads checking for the first time can't both bind.
         */
        public synchronized void checkIsOnValidThread() {
            // The first caller binds the checker for good, and nothing resets it.
            if (thread == null) {
                thread = Thread.currentThread();
            }
            if (thread != Thread.currentThread()) {
                throw new IllegalStateException("Wrong thread");
            }
        }
    }
}
