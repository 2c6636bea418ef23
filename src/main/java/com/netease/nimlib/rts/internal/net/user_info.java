package com.netease.nimlib.rts.internal.net;

/**
 * A member who joined the channel, filled by the native library: its uid.
 */
public class user_info {

    public long uid;

    /**
     * The no-argument constructor is kept for the native library, which fills uid.
     */
    public user_info() {
    }
}
