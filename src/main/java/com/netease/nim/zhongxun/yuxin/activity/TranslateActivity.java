/*
 * Collects an amount to send to another account and passes it on to the payment-password step.
 * start() puts the target account into the intent, onCreate reads it, and findViews uses it to
 * label the recipient. On submit, only the amount's emptiness is checked before account and amount
 * go to PayPasswordActivity.start2. The activity is registered on the default EventBus from
 * onCreate to onDestroy, and any TranslateEvent received in that time closes it. initTitle has to
 * run after setContentView because it looks up title-bar views from the layout.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lljjcoder.citylist.Toast.ToastUtils;
import com.netease.nim.uikit.api.model.event.TranslateEvent;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.zhongxun.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TranslateActivity extends UI implements View.OnClickListener {

    private EditText et_money;
    private TextView to_user_tv;

    private ImageView leftImageView;
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private TextView leftTextView;
    private ImageView rightImageView;
    private TextView rightTextView;
    private TextView titleTextView;

    private String account;
    /**
     * Both title-bar containers share this listener, but only the left one acts, by closing the
     * screen; taps on the right fall to default and do nothing.
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus stops holding this activity once it
        // is destroyed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.translate_layout);
        initTitle("\u8f6c\u8d26", R.drawable.back_icon, getString(R.string.back), 0, "");
        // Is null when the activity is launched without the "account" extra; the value is passed
        // on unchanged to UserInfoHelper and PayPasswordActivity.
        account = getIntent().getStringExtra("account");
        // Must come after account is read, because findViews builds the recipient label from it.
        findViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The "account" key written here must match the one onCreate reads.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, TranslateActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void findViews() {
        et_money = (EditText) findViewById(R.id.et_money);
        to_user_tv = (TextView) findViewById(R.id.to_user_tv);
        findView(R.id.tv_submit).setOnClickListener(this);
        String nick = UserInfoHelper.getUserName(account);
        to_user_tv.setText("\u8f6c\u8d26\u7ed9\uff1a" + nick);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:

                // et_money is assigned in findViews during onCreate, so this branch only matters
                // if a click arrives before that has happened.
                if (et_money == null) {
                    ToastUtils.showShortToast(this, "\u9875\u9762\u521d\u59cb\u5316\u4e2d...");
                    return;
                }
                String money = et_money.getText().toString();
                // Only emptiness is checked here; the raw text goes to the next screen without
                // being parsed as a number or range-checked.
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.showShortToast(this, "\u8bf7\u8f93\u5165\u8f6c\u8d26\u91d1\u989d");
                    return;
                }
                PayPasswordActivity.start2(this, true, account, money);
                break;
        }
    }

    /**
     * Delivered on the main thread whatever thread posted it, so finish() runs on the UI thread;
     * the event's contents are ignored and any TranslateEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(TranslateEvent translateEvent) {
        finish();
    }
    /**
     * Binds titleListener to both side containers, then changes each title-bar part only when its
     * argument is non-empty or non-zero, so "" or 0 leaves that part as the layout defines it. For
     * example, onCreate passes 0 and "" for the right side, so nothing on the right is touched.
     */
    public void initTitle(String centerTxt, int leftImageId, String leftTxt, int rightImageId, String rightTxt) {
        leftLinearLayout = (LinearLayout) findView(R.id.ll_left);
        rightLinearLayout = (LinearLayout) findView(R.id.ll_right);
        leftImageView = (ImageView) findView(R.id.image_left);
        rightImageView = (ImageView) findView(R.id.image_right);
        leftTextView = (TextView) findView(R.id.tv_left);
        titleTextView = (TextView) findView(R.id.tv_title);
        rightTextView = (TextView) findView(R.id.tv_right);
        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);
        if (!TextUtils.isEmpty(centerTxt)) {
            titleTextView.setText(centerTxt);
        }
        if (leftImageId != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(leftImageId);
        }
        if (!TextUtils.isEmpty(leftTxt)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftTxt);
        }
        if (rightImageId != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightImageId);
        }
        if (!TextUtils.isEmpty(rightTxt)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightTxt);
        }
    }
}
