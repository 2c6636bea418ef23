package com.netease.nim.zhongxun.yuxin.adapter;

import android.view.View;

/**
 * Hears a tap on an item of a grid, with the item's position.
 */
public interface ListOnclickLister {
    /**
     * view is the tapped view, either the tile or its delete mark. position is the item's index in
     * the adapter's list.
     */
    void onclick(View view, int position);
}
