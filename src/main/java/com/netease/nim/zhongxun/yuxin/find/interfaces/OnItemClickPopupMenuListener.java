/*
 * Callback for the copy action of a popup menu, given the item position.
 */
package com.netease.nim.zhongxun.yuxin.find.interfaces;

public interface OnItemClickPopupMenuListener {
    /**
     * description：popup菜单被点击
     * param :position 点击的位置
     */
    void onItemClickCopy(int position);

}
