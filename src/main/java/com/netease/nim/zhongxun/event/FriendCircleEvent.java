package com.netease.nim.zhongxun.event;

/**
 * A tap inside a friend-circle post: on a user name (type 1) or on a comment (any other type), with
 * the post's position, the comment's position and the user tapped.
 */
public class FriendCircleEvent {
    /**
     * Set only by the constructor. Outside this package they are read only through the getters.
     */
    int postion;
    int childPostion;
    int type;
    String userId;

    public FriendCircleEvent(int postion, int childPostion, int type, String userId) {
        this.postion = postion;
        this.childPostion = childPostion;
        this.type = type;
        this.userId = userId;
    }

    public int getPostion() {
        return postion;
    }

    public int getChildPostion() {
        return childPostion;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }
}
