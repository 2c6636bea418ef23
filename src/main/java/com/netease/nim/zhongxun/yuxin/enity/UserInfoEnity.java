package com.netease.nim.zhongxun.yuxin.enity;

/**
 * The app server's answer to the pay-password and SMS-code requests; the callers read nothing of it.
 */
public class UserInfoEnity {

}
