/*
 * Holds one post as the server sends it, plus state kept on the device. The adapter reads the
 * getters, while the setters let list code change the text, the praise flag and the praise and
 * comment lists after loading. praiseSpan is never sent by the server and must be set here before
 * the post is shown.
 */
package com.netease.nim.zhongxun.yuxin.enity;

import android.text.SpannableStringBuilder;

import java.util.List;

/**
 * A friend-circle post: author, text, pictures, praises and comments. praise and praiseSpan are
 * worked out on the device for the signed-in account.
 */
public class FriendCircleVO {

    /**
     * An Integer, so it stays null when the reply omits it.
     */
    private Integer id;
    private String userId;
    private String nickName;
    private String head;
    private String content;
    private List<String> images;
    private String createTime;
    /**
     * Drives the praise or cancel-praise label in the adapter; it is kept in step with
     * circlePraiseList on the device.
     */
    private boolean praise;
    private List<FriendCirclePraiseVO> circlePraiseList;
    private List<FriendCircleCommentVO> circleCommentList;
    /**
     * Transient, so serializers that honour the modifier leave it out, and it stays null until
     * setPraiseSpan runs.
     */
    private transient SpannableStringBuilder praiseSpan;

    public Integer getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHead() {
        return head;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public List<FriendCirclePraiseVO> getCirclePraiseList() {
        return circlePraiseList;
    }

    public void setCirclePraiseList(List<FriendCirclePraiseVO> circlePraiseList) {
        this.circlePraiseList = circlePraiseList;
    }

    public List<FriendCircleCommentVO> getCircleCommentList() {
        return circleCommentList;
    }

    public void setCircleCommentList(List<FriendCircleCommentVO> circleCommentList) {
        this.circleCommentList = circleCommentList;
    }

    public SpannableStringBuilder getPraiseSpan() {
        return praiseSpan;
    }

    /**
     * The adapter shows this span as given, so it must be rebuilt whenever circlePraiseList
     * changes.
     */
    public void setPraiseSpan(SpannableStringBuilder praiseSpan) {
        this.praiseSpan = praiseSpan;
    }
}
