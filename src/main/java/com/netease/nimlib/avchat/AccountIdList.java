/*
 * Serializable holder for a list of account ids; hasAccounts is false when the list is null or
 * empty.
 */
package com.netease.nimlib.avchat;

import java.io.Serializable;
import java.util.List;

public final class AccountIdList implements Serializable {
    private List<String> accountIds;

    public AccountIdList(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public final boolean hasAccounts() {
        return this.accountIds != null && this.accountIds.size() > 0;
    }

    public final List<String> getAccountIds() {
        return this.accountIds;
    }
}
