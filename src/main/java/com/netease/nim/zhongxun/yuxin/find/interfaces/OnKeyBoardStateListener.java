package com.netease.nim.zhongxun.yuxin.find.interfaces;

/**
 * Both heights are reported together with the showing flag in one call.
 */
public interface OnKeyBoardStateListener {
    /**
     * description：键盘的状态
     * param :isShowing 是否弹出，visibleHeight 可见的高度，keyboardHeight 键盘的高度
     */
    void onSoftKeyBoardState(boolean isShowing, int visibleHeight, int keyboardHeight);
}
