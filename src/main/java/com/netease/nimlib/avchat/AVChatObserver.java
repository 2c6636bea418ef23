/*
 * Declares the call event streams a client can subscribe to: hang-up, callee ack, online ack,
 * control events and account-to-uid mapping updates, each taking an Observer of that event type
 * and a boolean register flag.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.observer.ObserverService;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.Map;

@ObserverService
public interface AVChatObserver {
    void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register);

    void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register);

    void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register);

    void observeUserAccountUidMappingNotification(Observer<Map<String, Long>> observer, boolean register);

    void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register);
}
