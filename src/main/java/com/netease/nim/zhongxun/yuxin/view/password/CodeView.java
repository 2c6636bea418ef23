/*
 * Draws length boxes and fills them from a buffer of entered characters. input and delete change
 * that buffer, redraw and notify the listener, while clear and setLength reset it without any
 * callback. onDraw splits the width evenly into length cells and shows each filled one as its
 * character or as a dot, depending on showType.
 */
package com.netease.nim.zhongxun.yuxin.view.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of boxes holding a numeric code of a set length: each digit shows as itself (show type 1)
 * or as a dot (show type 2). The listener hears every change, and the whole code once its last
 * digit is in; further digits are refused until clear().
 */
public class CodeView extends View {

    public static final int SHOW_TYPE_WORD = 1;
    public static final int SHOW_TYPE_PASSWORD = 2;

    public interface Listener {
        void onValueChanged(String value);

        void onComplete(String value);
    }

    /**
     * input refuses once the buffer is full, so its length stays at most length.
     */
    private final StringBuilder code = new StringBuilder();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int length = 6;
    private int showType = SHOW_TYPE_PASSWORD;
    private Listener listener;

    public CodeView(Context context) {
        this(context, null);
    }

    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
    }

    public void setShowType(int showType) {
        this.showType = showType;
        invalidate();
    }

    public void setLength(int length) {
        this.length = length;
        clear();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getValue() {
        return code.toString();
    }

    /**
     * Adds a digit; refused when the code is already full.
     */
    public void input(String digit) {
        // Once the code is full, extra digits are dropped with no callback, so onComplete fires
        // once per fill: on the sixth digit when length is 6.
        if (code.length() >= length) {
            return;
        }
        code.append(digit);
        invalidate();
        // For the digit that fills the code, onValueChanged comes before onComplete; both see the
        // same value.
        if (listener != null) {
            listener.onValueChanged(getValue());
            if (code.length() == length) {
                listener.onComplete(getValue());
            }
        }
    }

    /**
     * Removes the last digit.
     */
    public void delete() {
        if (code.length() == 0) {
            return;
        }
        code.deleteCharAt(code.length() - 1);
        invalidate();
        if (listener != null) {
            listener.onValueChanged(getValue());
        }
    }

    public void clear() {
        code.setLength(0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (length <= 0) {
            return;
        }
        // Each cell is the width divided by length, so a 300 px view of length 6 has 50 px cells,
        // the first centred at x = 25.
        float cell = (float) getWidth() / length;
        float height = getHeight();
        for (int i = 0; i < length; i++) {
            canvas.drawRect(i * cell, 0, (i + 1) * cell, height, borderPaint);
            if (i < code.length()) {
                float cx = i * cell + cell / 2;
                if (showType == SHOW_TYPE_WORD) {
                    // ascent is negative and descent positive, so subtracting their mean moves the
                    // baseline below the middle and the glyph sits vertically centred.
                    canvas.drawText(code.substring(i, i + 1), cx, height / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
                } else {
                    // The dot's radius is an eighth of the smaller of cell width and height, so a
                    // 50 by 40 px cell gets a 5 px dot.
                    canvas.drawCircle(cx, height / 2, Math.min(cell, height) / 8, textPaint);
                }
            }
        }
    }
}
