/*
 * Carries one unread count fixed at construction; the int passes through unchecked, so zero or
 * negative values are kept.
 */
package com.netease.nim.uikit.api.model.event;

public class UnReadEvent {
    int count;
    public UnReadEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
