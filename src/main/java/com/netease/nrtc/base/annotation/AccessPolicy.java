package com.netease.nrtc.base.annotation;

/**
 * Whether a parameter key may only be read or also written.
 */
public enum AccessPolicy {
    /**
     * WRITE means the key may be written as well as read.
     */
    READ, WRITE
}
