package com.netease.nim.uikit.business.team.helper;

import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;

import java.util.ArrayList;

/**
 * Team helpers for the kit's screens.
 */
public class TeamHelper {

    /**
     * The selector for the members of a new team: friends, several, up to max; the accounts
     * given (may be null) are left out of the list.
     */
    public static ContactSelectActivity.Option getCreateContactSelectOption(ArrayList<String> memberAccounts, int max) {
        // The title is fixed Chinese text, not a string resource, so it does not follow the device
        // language.
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = "选择群成员";
        option.type = ContactSelectActivity.ContactSelectType.BUDDY;
        option.multi = true;
        option.maxSelectNum = max;
        option.itemFilter = memberAccounts;
        return option;
    }
}
