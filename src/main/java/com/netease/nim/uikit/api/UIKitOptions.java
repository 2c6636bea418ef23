package com.netease.nim.uikit.api;

import com.netease.nim.zhongxun.R;

/**
 * The kit's settings: the received-message bubble background and the longest voice recording (seconds).
 */
public class UIKitOptions {

    public int messageLeftBackground = R.drawable.nim_message_left_bg;

    /**
     * In seconds, so 120 allows two minutes.
     */
    public int audioRecordMaxTime = 120;
}
