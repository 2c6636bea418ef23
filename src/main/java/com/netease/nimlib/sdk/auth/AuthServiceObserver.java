package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.annotation.ServiceMarker;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.List;

/**
 * 用户认证服务观察者接口
 */

@NIMService("用户认证服务观察者")
@ServiceMarker
public interface AuthServiceObserver {

    /**
     * 登录在线状态观察者
     *
     * @param observer 在线状态变化的回调，参考 {@link StatusCode }
     * @param register true注册，false注销
     */
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);

    /**
     * 登录后，其它端登录状态变化
     *
     * @param observer 其它端登录/退出的回调，参考 {@link OnlineClient }
     * @param register true 注册，false 注销
     */
    void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register);

    /**
     * 登录后，同步数据状态变化
     * @param observer 数据同步变化的回调，参考 {@link LoginSyncStatus}
     * @param register true 注册，false 注销
     */
    void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register);
}
