package com.netease.nimlib.sdk.robot;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.annotations.ObserverService;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.robot.model.RobotChangedNotify;

/**
 * 机器人相关消息通知接口定义
 */
@ObserverService
@NIMService("机器人服务观察者")
public interface RobotServiceObserve {
    /**
     * 机器人信息变更通知
     *
     * @param observer 通知Observer
     * @param register true 注册，false 注销
     */
    public void observeRobotChangedNotify(Observer<RobotChangedNotify> observer,
                                          boolean register);
}
