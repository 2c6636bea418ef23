/*
 * Wraps a CountDownLatch in a Runnable whose run() counts the latch down once, so a thread that
 * posts this task elsewhere can await the latch to learn that the task has run.
 */
package com.netease.nrtc.video.render;

import java.util.concurrent.CountDownLatch;

final class CountDownTask implements Runnable {
    private final CountDownLatch latch;

    private CountDownTask(final CountDownLatch latch) {
        this.latch = latch;
    }

    static Runnable create(final CountDownLatch latch) {
        return new CountDownTask(latch);
    }

    @Override
    public void run() {
        this.latch.countDown();
    }
}
