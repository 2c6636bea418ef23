package com.netease.nimlib.rts;

import com.netease.nimlib.annotation.ServiceInterface;
import com.netease.nimlib.sdk.Observer;

/**
 * Service interface for subscribing to real-time voice events. register false unsubscribes.
 */
@ServiceInterface
public interface RTSObserver
{
    /**
     * 订阅/取消订阅实时语音事件
     *
     * @param observer 实时语音事件监听器
     * @param register Observer是否订阅该事件，true为订阅，false为取消订阅
     */
    void observeEvent(Observer<RTSEvent> observer, boolean register);
}
