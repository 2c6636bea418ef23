package com.netease.nimlib.rts;

import java.io.Serializable;
import java.util.List;

/**
 * The server's answer to keep calling: whether to go on, and the accounts still to be called.
 */
public class KeepCallingResult implements Serializable {

    private final boolean keepCalling;

    private final List<String> accounts;

    /**
     * KeepNotifyResponse builds this from a byte, where 1 means go on, and the account list,
     * stored as given.
     */
    public KeepCallingResult(boolean keepCalling, List<String> accounts) {
        this.keepCalling = keepCalling;
        this.accounts = accounts;
    }

    public boolean isKeepCalling() {
        return keepCalling;
    }

    public List<String> getAccounts() {
        return accounts;
    }
}
