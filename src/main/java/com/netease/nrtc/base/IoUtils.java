/*
 * Closes a stream when one is given, ignoring null and swallowing any exception close throws.
 */
package com.netease.nrtc.base;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
