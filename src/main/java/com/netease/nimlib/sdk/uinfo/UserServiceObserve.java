package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.annotation.ServiceInterface;
import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/**
 * 用户资料服务观察者。
 */
@ServiceInterface
@NIMService("用户资料服务观察者")
public interface UserServiceObserve {

    /**
     * 注册/注销同步用户资料变更回调
     *
     * @param observer 回调函数
     * @param register 是否注册
     */
    void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register);

}
