/*
 * The content is one white vertical column: a title row that stays hidden until setTitle gets
 * non-empty text, then one row per addItem in the order added.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * A dialog listing choices under an optional title; tapping a choice closes the dialog and runs its
 * listener.
 */
public class CustomAlertDialog extends Dialog {

    private final LinearLayout root;
    private final TextView titleView;

    public CustomAlertDialog(Context context) {
        super(context);
        // The window title is dropped before setContentView, as Android requires, so only the
        // in-content title row can show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = createRow(context);
        titleView.setTextColor(Color.GRAY);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        setContentView(root);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the row again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void addItem(String name, final onSeparateItemClickListener listener) {
        TextView item = createRow(getContext());
        item.setText(name);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs; the listener must not be null,
                // or the tap throws.
                dismiss();
                listener.onClick();
            }
        });
        root.addView(item);
    }

    private static TextView createRow(Context context) {
        TextView row = new TextView(context);
        // Rows are at least 48dp tall with 16dp side padding and 16sp text, converted by
        // ScreenUtil from the system display metrics.
        row.setMinHeight(ScreenUtil.dip2px(48));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(ScreenUtil.dip2px(16), 0, ScreenUtil.dip2px(16), 0);
        row.setTextSize(16);
        row.setTextColor(Color.BLACK);
        return row;
    }

    public interface onSeparateItemClickListener {
        void onClick();
    }
}
