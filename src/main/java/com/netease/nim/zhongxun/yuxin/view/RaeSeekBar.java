package com.netease.nim.zhongxun.yuxin.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A seek bar over the chat font sizes: its progress is the index of a size in getTextList().
 */
public class RaeSeekBar extends AppCompatSeekBar {

    /**
     * Unmodifiable, so callers of getTextList cannot change the sizes.
     */
    private static final List<Integer> TEXT_SIZES = Collections.unmodifiableList(Arrays.asList(5, 6, 7, 8, 9));

    public RaeSeekBar(Context context) {
        this(context, null);
    }

    public RaeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 5 sizes give max 4, so progress 0 to 4 maps to sizes 5 to 9.
        setMax(TEXT_SIZES.size() - 1);
    }

    public List<Integer> getTextList() {
        return TEXT_SIZES;
    }

    /**
     * Moves the bar to the given size; a size not in the list leaves it where it is.
     */
    public void setTextSize(int size) {
        int index = TEXT_SIZES.indexOf(size);
        if (index >= 0) {
            setProgress(index);
        }
    }

    /**
     * The size at a progress; out-of-range progress gives the nearest end's size.
     */
    public int getRawTextSize(int progress) {
        // For example, progress 7 gives index 4 (size 9) and progress -1 gives index 0 (size 5).
        int index = Math.max(0, Math.min(TEXT_SIZES.size() - 1, progress));
        return TEXT_SIZES.get(index);
    }
}
