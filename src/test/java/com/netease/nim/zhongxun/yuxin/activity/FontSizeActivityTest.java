/*
 * Checks that the font-size screen starts at seek bar step 2, applies step 4 when the drag ends,
 * and on a fresh start restores both the step and the sample text size, so the choice outlives the
 * activity.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.view.RaeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FontSizeActivityTest {

    @Test
    public void theChosenSizeIsAppliedAndKeptForTheNextStart() {
        FontSizeActivity activity = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        RaeSeekBar seekBar = activity.findViewById(R.id.seekBar);
        assertEquals(2, seekBar.getProgress());
        seekBar.setProgress(4);
        // setProgress alone only moves the thumb; the test calls onStopTrackingTouch itself, as a
        // finished drag would.
        Shadows.shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        TextView text = activity.findViewById(R.id.text_1);
        float size = text.getTextSize();

        FontSizeActivity again = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        assertEquals(4, ((RaeSeekBar) again.findViewById(R.id.seekBar)).getProgress());
        assertEquals(size, ((TextView) again.findViewById(R.id.text_1)).getTextSize(), 0.01f);
        // Step 4 yields 9 sp run through sp2px and then scaled by scaledDensity, compared within
        // 0.01 px.
        assertEquals(activity.getResources().getDisplayMetrics().scaledDensity * ScreenUtil.sp2px(9), size, 0.01f);
    }
}
