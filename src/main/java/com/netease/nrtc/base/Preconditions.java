/*
 * Throws IllegalArgumentException for a false condition and NullPointerException for a null
 * reference, each with an optional message.
 */
package com.netease.nrtc.base;

/**
 * Argument checks that throw at the caller's fault.
 */
public class Preconditions {

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns the reference unchanged, so a check and an assignment fit in one expression: this.x
     * = checkNotNull(x).
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
