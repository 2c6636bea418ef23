/*
 * Wraps a caller-built view in a dialog with the yuxin_dialog style. The private constructor makes
 * the Builder the only way to create one. setLayout must come before create, since create uses
 * whatever view the Builder holds at that moment.
 */
package com.netease.nim.zhongxun.yuxin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.netease.nim.zhongxun.R;

/**
 * A dialog in the middle of the screen showing a view the caller made.
 */
public class CustomCenterDialog extends Dialog {

    private CustomCenterDialog(Context context) {
        super(context, R.style.yuxin_dialog);
    }

    public static class Builder {
        private final Context context;
        private View layout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(View layout) {
            this.layout = layout;
            return this;
        }

        public CustomCenterDialog create() {
            CustomCenterDialog dialog = new CustomCenterDialog(context);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
