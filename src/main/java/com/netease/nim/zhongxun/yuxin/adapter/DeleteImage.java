package com.netease.nim.zhongxun.yuxin.adapter;

/**
 * Hears the delete tap on a picked picture of a picture grid.
 */
public interface DeleteImage {
    /**
     * The position the picture had; the list has already dropped it by the time this is called.
     */
    void deleteiamge(int position);
}
