package com.netease.nim.zhongxun.yuxin.enity;

/**
 * Reply with one page of friend-circle posts.
 */
public class FriendCircleRecordEnity extends StatusCode<StatusCode.Page<FriendCircleVO>> {

}
