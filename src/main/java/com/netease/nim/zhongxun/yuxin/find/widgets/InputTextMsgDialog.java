/*
 * Shows a comment box pinned to the bottom of the screen. The constructor inflates the layout,
 * wires the send button and sizes the window; callers then set the listener and hint before
 * showing it. Sending trims the text, passes non-empty text to the listener, clears the field and
 * dismisses, while blank text leaves the dialog open and unchanged.
 */
package com.netease.nim.zhongxun.yuxin.find.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.netease.nim.zhongxun.R;

/**
 * The comment box of the friend circle: a text field with a send button at the bottom of the
 * screen. Sending hands the text on, empties the field and closes the box; empty text is not sent.
 */
public class InputTextMsgDialog extends Dialog {

    private final EditText messageText;
    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_text_msg);
        messageText = (EditText) findViewById(R.id.et_input_message);
        findViewById(R.id.confrim_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes input of only spaces count as empty, so "   " is ignored
                // while " hi " is sent as "hi".
                String msg = messageText.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                if (mOnTextSendListener != null) {
                    mOnTextSendListener.onTextSend(msg);
                }
                // The field is cleared even when no listener is set, so the next time the box
                // opens it starts empty.
                messageText.setText("");
                dismiss();
            }
        });
        // These settings are skipped when getWindow returns null; otherwise the box spans the full
        // width, wraps its height and asks for the soft keyboard on show.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        this.mOnTextSendListener = onTextSendListener;
    }

    public void setHint(String hint) {
        messageText.setHint(hint);
    }

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }
}
