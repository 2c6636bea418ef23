package com.netease.nim.zhongxun.event;

/**
 * Posted when a new friend-circle post has been sent, so the lists reload.
 */
public class FriendCircleSendSuccessEvent {
}
