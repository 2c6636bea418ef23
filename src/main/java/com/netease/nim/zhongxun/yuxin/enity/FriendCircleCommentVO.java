package com.netease.nim.zhongxun.yuxin.enity;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * A comment on a friend-circle post: its author (userId, nickName) and, for a reply, the account
 * answered (commentUserId, commentNickName). build() makes the line the list shows.
 */
public class FriendCircleCommentVO {

    private String userId;
    private String nickName;
    private String commentUserId;
    private String commentNickName;
    private String content;
    /**
     * transient, so serialization leaves it out. It must be set on the device before build(),
     * because it decides the reply layout.
     */
    private transient int commentType;
    private transient SpannableStringBuilder commentSpan;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public String getCommentNickName() {
        return commentNickName;
    }

    public String getContent() {
        return content;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public SpannableStringBuilder getCommentSpan() {
        return commentSpan;
    }

    /**
     * Builds the shown line, "name: text" for a comment and "name 回复 other: text" for a reply
     * (type 1), for the comment at commentPos of the post at postPos.
     */
    public void build(Context context, int postPos, int commentPos) {
        // A null name becomes "", matching FriendCircleAdapter, which counts a null name as length
        // 0 when placing its spans.
        commentSpan = new SpannableStringBuilder(nickName == null ? "" : nickName);
        if (commentType == 1) {
            commentSpan.append(" 回复 ").append(commentNickName == null ? "" : commentNickName);
        }
        commentSpan.append(": ").append(content == null ? "" : content);
    }
}
