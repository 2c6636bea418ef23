package com.netease.nimlib.sdk.friend.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A black list change: the accounts added to it and those removed.
 */
public class BlackListChangedNotify {

    private final List<String> addedAccounts = new ArrayList<>();

    private final List<String> removedAccounts = new ArrayList<>();

    /**
     * Either account may be null, and that list then stays empty, so each list holds at most one
     * account.
     */
    public BlackListChangedNotify(String added, String removed) {
        if (added != null) {
            addedAccounts.add(added);
        }
        if (removed != null) {
            removedAccounts.add(removed);
        }
    }
}
