package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;

/**
 * Observers of the signed-in account's black list, mute list and settings switch.
 */
public interface FriendServiceObserve {

    /**
     * Every method here must keep the shape (Observer, boolean), or NIMClient.getService throws
     * for this interface.
     */
    void observeBlackListChangedNotify(Observer<BlackListChangedNotify> observer, boolean register);

    void observeMuteListChangedNotify(Observer<MuteListChangedNotify> observer, boolean register);

    void observeUserSettingChanged(Observer<Boolean> observer, boolean register);
}
