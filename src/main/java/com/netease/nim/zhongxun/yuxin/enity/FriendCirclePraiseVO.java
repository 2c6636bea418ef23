package com.netease.nim.zhongxun.yuxin.enity;

/**
 * A praise of a friend-circle post: who gave it.
 */
public class FriendCirclePraiseVO {

    private String userId;
    private String nickName;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }
}
