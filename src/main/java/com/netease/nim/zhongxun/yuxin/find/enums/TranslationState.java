package com.netease.nim.zhongxun.yuxin.find.enums;

/**
 * 描述：当前所处的移动状态
 */

public enum TranslationState {
    /**
     * A moving view is in exactly one of these three states.
     */
    START, // 移动到头部
    CENTER, // 中间位置
    END  // 移动到尾部
}
