package com.netease.nim.zhongxun.yuxin.find.interfaces;

/**
 * Praise and comment clicks arrive through separate methods, each given the item position.
 */
public interface OnPraiseOrCommentClickListener {
    /**
     * description：点赞图标被点击
     * param :position 点击的位置
     */
    void onPraiseClick(int position);

    /**
     * description：评论图标被点击
     * param :position 点击的位置
     */
    void onCommentClick(int position);

}
