package com.netease.nrtc.video;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 视频帧环形缓冲区
 */
public class FrameRingBuffer {

    /**
     * 缓冲区帧个数
     */
    public static final int SIZE = 10;

    /**
     * Array holding the frames
     */
    private final EncodedFrame[] slots = new EncodedFrame[SIZE];
    /**
     * Guards slots, head, tail, count and waitingKeyFrame; push and pop rely on the caller holding
     * it.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private int head = 0;
    private int tail = 0;
    private int count = 0;
    /**
     * Set by drainAll so that after a drain only a key frame can restart the buffer.
     */
    private boolean waitingKeyFrame;

    /**
     * Inserts the specified element at the tail of this queue. Assumes the lock is acquired
     *
     * @param frame frame
     */
    private void push(EncodedFrame frame) {
        slots[tail] = frame;
        if (++tail == slots.length) {
            tail = 0;
        }
        count++;
    }

    /**
     * Retrieves and removes the head of this queue. Assumes the lock is acquired
     *
     * @return the head of this queue
     */
    private EncodedFrame pop() {
        EncodedFrame frame = slots[head];
        slots[head] = null;
        if (++head == slots.length) {
            head = 0;
        }
        count--;
        return frame;
    }

    /**
     * Inserts the specified element at the tail of this queue if it is
     * possible to do so immediately without exceeding the queue's capacity,
     * otherwise do nothing
     *
     * @param frame the element to add
     * @return 0 if the element was inserted, -1 if it is null or the buffer is full,
     * -2 if it was dropped while waiting for a key frame
     */
    public int offer(EncodedFrame frame) {
        if (frame == null) {
            return -1;
        }
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // A full buffer rejects the new frame instead of overwriting the oldest one.
            if (count == slots.length) {
                // ring buffer is full
                return -1;
            }
            // Checked after the full test, so a key frame arriving while full is still rejected
            // and waiting continues.
            if (waitingKeyFrame && !frame.keyFrame) {
                // ignore interframes before keyframe comes
                return -2;
            }

            waitingKeyFrame = false;
            push(frame);
            return 0;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Retrieves and removes the head of this queue, or returns null if this
     * queue is empty.
     *
     * @return the head of this queue, or null if this queue is empty
     */
    public EncodedFrame poll() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return (count == 0) ? null : pop();
        } finally {
            lock.unlock();
        }
    }

    /**
     * get all the frames from the ring buffer
     *
     * @return all the frames in order
     */
    public List<EncodedFrame> drainAll() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            List<EncodedFrame> all = new ArrayList<>(count);
            // When count equals SIZE, head equals tail; the do-while still visits all slots
            // because it steps before comparing.
            if (count > 0) {
                final EncodedFrame[] items = slots;
                int i = head;
                do {
                    all.add(items[i]);
                    items[i] = null;

                    if (++i == items.length) {
                        i = 0;
                    }
                } while (i != tail);
                head = tail;
                count = 0;
            }
            // Set even when the buffer was empty, so any drain forces the next accepted frame to
            // be a key frame.
            waitingKeyFrame = true;
            return all;
        } finally {
            lock.unlock();
        }
    }
}
