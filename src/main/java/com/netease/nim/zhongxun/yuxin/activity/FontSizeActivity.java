/*
 * Lets the user preview and store the chat text size, saved under the "chatSize" preference
 * (default 7). On open, the saved size is applied to three sample TextViews and the RaeSeekBar.
 * While the bar is dragged, onProgressChanged maps each position to a size through getRawTextSize
 * and updates the samples live. The value is written back only in onStopTrackingTouch. The title
 * bar has the same back-only behavior as the other activity screens.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.nim.uikit.api.PreferencesUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.view.RaeSeekBar;

/**
 * 字体大小
 */

public class FontSizeActivity extends UI implements View.OnKeyListener {
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView titleTextView;
    TextView text1,text2,text3;
    RaeSeekBar mSeekBar;
    /**
     * Latest size picked on the bar, kept between onProgressChanged and onStopTrackingTouch so
     * that the stored value matches the preview.
     */
    private int size;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FontSizeActivity.class));
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);
        initComment();
        initTitle(getString(R.string.font_size), R.drawable.back_icon, getString(R.string.back), 0, null);
    }

    private void initComment() {
        text1 = findView(R.id.text_1);
        text2 = findView(R.id.text_2);
        text3 = findView(R.id.text_3);
        mSeekBar=(RaeSeekBar)findViewById(R.id.seekBar);
        // 7 is used when no size has been stored yet. It is also the value shown and written back
        // if the user never moves the bar.
        int savedSize= PreferencesUtils.getInstance(this).getInt("chatSize",7);
        size=savedSize;
        // The size passes through ScreenUtil.sp2px before setTextSize, the same way as in
        // onProgressChanged, so the first preview and the live preview match.
        text1.setTextSize(ScreenUtil.sp2px(savedSize));
        text2.setTextSize(ScreenUtil.sp2px(savedSize));
        text3.setTextSize(ScreenUtil.sp2px(savedSize));
        mSeekBar.setTextSize(savedSize);
        // The bar's position is the index of the saved size in the bar's own list of values, so a
        // stored size must be one of those values to be shown at its position.
        int po=mSeekBar.getTextList().indexOf(savedSize);
        mSeekBar.setProgress(po);
        // The listener is attached after setProgress, so restoring the position on open neither
        // fires onProgressChanged nor writes the preference.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is an index into the bar's values, not a size; getRawTextSize turns it
                // into the size used for the preview and for saving.
                size=mSeekBar.getRawTextSize(progress);
                text1.setTextSize(ScreenUtil.sp2px(size));
                text2.setTextSize(ScreenUtil.sp2px(size));
                text3.setTextSize(ScreenUtil.sp2px(size));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving only when the drag ends writes the preference once per gesture rather
                // than on every progress step.
                PreferencesUtils.getInstance(FontSizeActivity.this).putInt("chatSize",size);
            }
        });
    }




    View.OnClickListener titleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the back area on the left is handled; the right side does nothing when clicked.
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
            }
        }
    };

    /**
     * Same title-bar setup as in FeedbackActivity. A zero id or empty text leaves that element as
     * the layout defines it, so onCreate fills only the back icon, back text and title.
     */
    public void initTitle(String title_center, int title_left, String lefttext, int title_right, String righttext) {

        leftLinearLayout = (LinearLayout) findView(R.id.ll_left);
        rightLinearLayout = (LinearLayout) findView(R.id.ll_right);
        leftImageView = (ImageView) findView(R.id.image_left);
        rightImageView = (ImageView) findView(R.id.image_right);
        leftTextView = (TextView) findView(R.id.tv_left);
        titleTextView = (TextView) findView(R.id.tv_title);
        rightTextView = (TextView) findView(R.id.tv_right);
        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);
        if (!TextUtils.isEmpty(title_center)) {
            titleTextView.setText(title_center);
        }
        if (title_left != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(title_left);
        }
        if (!TextUtils.isEmpty(lefttext)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(lefttext);
        }
        if (title_right != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(title_right);
        }
        if (!TextUtils.isEmpty(righttext)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(righttext);
        }
    }
}
