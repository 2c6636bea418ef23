package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.annotations.ObserverService;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;
import com.netease.nimlib.sdk.nos.model.NosTransferProgress;

/**
 * Only the register flag decides whether each call adds or removes the observer, so removal must
 * pass the same observer instance with false.
 */
@ObserverService
@NIMService("网易云存储服务观察者")
public interface NosServiceObserve {

    /**
     * 观察nos传输进度
     *
     * @param observer 进度通知观察者
     * @param register true 注册，false 注销
     */
    void observeNosTransferProgress(Observer<NosTransferProgress> observer, boolean register);

    /**
     * 观察nos传输状态
     *
     * @param observer 状态通知观察者
     * @param register true 注册，false 注销
     */
    void observeNosTransferStatus(Observer<NosTransferInfo> observer, boolean register);
}
