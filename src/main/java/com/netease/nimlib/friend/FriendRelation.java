package com.netease.nimlib.friend;

import android.content.ContentValues;

/**
 * The signed-in account's relation to another account, as the friend table keeps it: muted,
 * blacklisted, a friend, and a friend of that account's (each flag 1 or 0).
 */
public class FriendRelation {

    private final String account;

    private int muteFlag;

    private int blackFlag;

    /**
     * Only mute and black can change after construction. The friendship flags are fixed.
     */
    private final int friendFlag;

    private final int beFriendFlag;

    public FriendRelation(String account, int muteFlag, int blackFlag, int friendFlag, int beFriendFlag) {
        this.account = account;
        this.muteFlag = muteFlag;
        this.blackFlag = blackFlag;
        this.friendFlag = friendFlag;
        this.beFriendFlag = beFriendFlag;
    }

    public void setBlackFlag(int blackFlag) {
        this.blackFlag = blackFlag;
    }

    public void setMuteFlag(int muteFlag) {
        this.muteFlag = muteFlag;
    }

    public boolean isBlacklisted() {
        // Only 1 counts as blacklisted. Any other stored value counts as not blacklisted.
        return blackFlag == 1;
    }

    public boolean isMuted() {
        return muteFlag == 1;
    }

    /**
     * The keys match the friend table's columns, so these values can go straight to replace.
     */
    ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("mute", muteFlag);
        values.put("black", blackFlag);
        values.put("friend", friendFlag);
        values.put("be_friend", beFriendFlag);
        return values;
    }
}
