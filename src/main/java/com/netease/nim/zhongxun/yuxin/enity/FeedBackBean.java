/*
 * Serializable record of one feedback entry, holding the sender's id, nickname, head and phone,
 * plus content, numeric status, creation time and attached image list.
 */
package com.netease.nim.zhongxun.yuxin.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedBackBean implements Serializable {

    public int id;
    public int userId;
    public String userNickName;
    public String userHead;
    public String userPhone;
    public String content;
    public int    status;
    public String createTime;
    /**
     * Starts as an empty list, so readers get no null unless it is replaced.
     */
    public List<String>  images = new ArrayList<>();
    public String emojUrl;
}
