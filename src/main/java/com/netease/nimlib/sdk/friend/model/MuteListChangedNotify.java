package com.netease.nimlib.sdk.friend.model;

/**
 * A mute list change: the account and whether it is now muted.
 */
public class MuteListChangedNotify {

    private final String account;

    /**
     * True when the account was just muted, false when it was unmuted.
     */
    private final boolean mute;

    public MuteListChangedNotify(String account, boolean mute) {
        this.account = account;
        this.mute = mute;
    }
}
