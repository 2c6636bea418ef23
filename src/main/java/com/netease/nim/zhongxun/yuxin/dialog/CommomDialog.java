/*
 * Builds a confirmation dialog from dialog_commom. The constructor fixes the message and the
 * listener, setTitle optionally sets a title, and onCreate fills the views. Both buttons go
 * through onClick, which reports confirm as true only for the submit button.
 */
package com.netease.nim.zhongxun.yuxin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.zhongxun.R;

/**
 * A confirmation dialog: a title, a message and Cancel/OK. Cancel closes it; both buttons tell
 * the listener which was pressed, and OK leaves closing to the listener.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private final String content;
    private final OnCloseListener listener;
    private String title;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    /**
     * Must be called before the first show, because onCreate reads the title only then; it returns
     * this so calls can be chained.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        // A null or empty title hides the title view.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.content)).setText(content);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than submit counts as cancel.
        boolean confirm = v.getId() == R.id.submit;
        if (listener != null) {
            listener.onClick(this, confirm);
        }
        // Cancel closes the dialog after the listener runs, while OK leaves it open until the
        // listener dismisses it.
        if (!confirm) {
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
