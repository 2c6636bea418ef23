package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.widget.TextView;

/**
 * Puts message text with emoji into a TextView. The app ships no emoji images, so the text shows as written.
 */
public class MoonUtil {

    /**
     * value is shown unchanged, and a null value shows as empty text.
     */
    public static void identifyFaceExpression(Context context, TextView textView, String value, int align) {
        textView.setText(value);
    }
}
