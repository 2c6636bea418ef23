package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Observers of messages: those that arrive, and those saved locally with notify.
 */
public interface MsgServiceObserve {
    /**
     * Passing false for register removes an observer that was added before with true.
     */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);
}
