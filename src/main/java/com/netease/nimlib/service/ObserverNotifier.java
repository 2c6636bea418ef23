package com.netease.nimlib.service;

import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;

/**
 * Tells the observer services of friend and settings changes (through ObserverDispatcher).
 */
public class ObserverNotifier {

    public static void notifyBlackListChanged(BlackListChangedNotify notify) {
        // The key has to match the "Interface/method" string that observers registered under, or
        // nobody hears the event.
        ObserverDispatcher.dispatch("FriendServiceObserve/observeBlackListChangedNotify", notify);
    }

    public static void notifyUserSettingChanged(boolean on) {
        ObserverDispatcher.dispatch("FriendServiceObserve/observeUserSettingChanged", on);
    }
}
