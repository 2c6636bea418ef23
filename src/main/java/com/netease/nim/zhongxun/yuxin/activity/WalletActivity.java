/*
 * Shows the user's balance and links to recharge, withdrawal and the bill record. getUserInfo
 * fetches UserData with the stored token, keeps it in userData and writes the balance into
 * money_tv; that same object is later handed to WithdrawalActivity. The activity is registered on
 * EventBus while it is alive, and each PaySuccessEvent triggers a fresh fetch. The right title
 * text opens BillRecordActivity through titleListener.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.event.PaySuccessEvent;
import com.netease.nim.zhongxun.yuxin.enity.UserData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletActivity extends UI implements View.OnClickListener {

    private TextView money_tv;
    /**
     * Null until the first getUserInfo success, then replaced on every successful refresh; the
     * withdrawal button passes whatever it holds at that moment.
     */
    private UserData userData;
    private ImageView leftImageView;
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private TextView leftTextView;
    private ImageView rightImageView;
    private TextView rightTextView;
    private TextView titleTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletlayout);
        // The empty centerTxt keeps the layout's default title, while the right text is set so the
        // right container carries the bill-record link.
        initTitle("",R.drawable.back_icon,getString(R.string.back) ,0,"\u8d26\u5355\u660e\u7ec6");
        findViews();
        getUserInfo();
        // Paired with the unregister in onDestroy, so the bus releases this activity when it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void findViews() {
        money_tv = (TextView) findViewById(R.id.money_tv);
        findView(R.id.btn_recharge).setOnClickListener(this);
        findView(R.id.btn_withdrawal).setOnClickListener(this);
    }

    private void getUserInfo() {
        // With no network or no stored token, no request is made, so the balance text stays
        // unchanged and userData stays as it was.
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }
        String token = Preferences.getUserToken();
        if (TextUtils.isEmpty(token)) return;
        DialogMaker.showProgressDialog(this, getString(R.string.loading), false);
        ContactHttpClient.getInstance().getUserInfo(token, new ContactHttpClient.ContactHttpCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                // Kept before the balance check so the withdrawal screen gets the full record even
                // when the balance is null.
                userData = data;
                DialogMaker.dismissProgressDialog();
                // A null balance leaves the previous text in place; otherwise the value is shown
                // through string concatenation, so a balance of 12.50 appears as "12.50".
                if (data.getBalance() != null) {
                    money_tv.setText(data.getBalance() + "");
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                ToastHelper.showToast(WalletActivity.this, errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge:
                RechargeActivity.start(WalletActivity.this);
                break;
            case R.id.btn_withdrawal:
                // userData is still null here if no fetch has succeeded yet.
                WithdrawalActivity.start(WalletActivity.this, userData);
                break;
        }
    }

    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    WalletActivity.this.finish();

                    break;
                case R.id.ll_right:
                    // Reached from the right title text set in onCreate.
                    BillRecordActivity.start(WalletActivity.this);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs on the main thread for any PaySuccessEvent and reloads the balance from the server, so
     * payments made on other screens show up here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PaySuccessEvent paySuccessEvent) {
        getUserInfo();
    }
    /**
     * Each title-bar part is changed only when its argument is non-empty or non-zero, so the ""
     * centerTxt from onCreate keeps the layout's title.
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
