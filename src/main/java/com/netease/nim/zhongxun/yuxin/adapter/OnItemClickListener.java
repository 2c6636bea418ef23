/*
 * Callback contract for reporting item taps, cancellations and delete taps by position.
 */
package com.netease.nim.zhongxun.yuxin.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
    void onCancel(int position);
    void onDeleteClick(int position);


}
