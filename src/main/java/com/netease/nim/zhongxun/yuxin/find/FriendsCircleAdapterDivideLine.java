/*
 * Adds a fixed gap below every RecyclerView item; nothing is drawn, so the parent's background
 * shows through the gap.
 */
package com.netease.nim.zhongxun.yuxin.find;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.zhongxun.yuxin.find.utils.Utils;

/**
 * 描述：朋友圈条目间的分割线
 */

public class FriendsCircleAdapterDivideLine extends RecyclerView.ItemDecoration {

    /**
     * Half a dp converted to pixels once, when the decoration is created.
     */
    private int mDivideHeight = Utils.dp2px(0.5f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mDivideHeight);
    }
}
