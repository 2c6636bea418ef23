package com.netease.nimlib.cache;

/**
 * The update time of the signed-in account's own profile, as last received.
 */
public class UserTimetagCache {

    /**
     * The one cache.
     */
    public static final class Holder {
        public static final UserTimetagCache INSTANCE = new UserTimetagCache();
    }

    /**
     * volatile, so a value set on one thread is seen by readers on others.
     */
    private volatile long timetag;

    public void setTimetag(long timetag) {
        this.timetag = timetag;
    }
}
