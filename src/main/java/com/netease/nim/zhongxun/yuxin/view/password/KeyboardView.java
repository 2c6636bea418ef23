/*
 * Builds a four-row keypad in code from KEYS, one horizontal row per array, and routes every click
 * to the CodeView given by setCodeView. A key's label decides the action: the delete arrow calls
 * delete and any other label is passed to input as the digit.
 */
package com.netease.nim.zhongxun.yuxin.view.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A digit keypad (1-9, 0 and a delete key) that types into its CodeView.
 */
public class KeyboardView extends LinearLayout {

    /**
     * The delete key is recognised by comparing its label, so this text and the KEYS entry must
     * stay equal.
     */
    private static final String DELETE = "←";
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"", "0", DELETE}
    };

    private CodeView codeView;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        OnClickListener onKey = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = ((Button) v).getText().toString();
                // Clicks that arrive before setCodeView has been called do nothing.
                if (codeView == null) {
                    return;
                }
                if (DELETE.equals(key)) {
                    codeView.delete();
                } else {
                    codeView.input(key);
                }
            }
        };
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            for (String key : row) {
                Button button = new Button(context);
                button.setText(key);
                // The blank bottom-left key is disabled and gets no listener, so it only fills its
                // cell and can never type an empty string.
                if (key.length() == 0) {
                    button.setEnabled(false);
                } else {
                    button.setOnClickListener(onKey);
                }
                // Width 0 with weight 1 splits each row's width equally among its three keys.
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setCodeView(CodeView codeView) {
        this.codeView = codeView;
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
