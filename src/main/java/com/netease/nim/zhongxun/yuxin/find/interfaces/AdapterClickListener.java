package com.netease.nim.zhongxun.yuxin.find.interfaces;

/**
 * Positions passed to onClick are item positions in the adapter.
 */
public interface AdapterClickListener {
    /**
     * description：条目被点击
     * param : position 点击的位置
     */
    void onClick(int position);
}
