/*
 * Withdrawal form that checks an amount against the user's balance before sending it to the
 * payment-password step. userData comes first from the intent and is then refreshed from the
 * server, which also prefills the account fields; a separate request loads the fee rate shown in
 * tv_rate. Both requests start during onCreate, and each shows the progress dialog and dismisses
 * it in its own callbacks. On submit the required fields are checked in order, the amount is
 * rounded to two decimals and bounded below by 1 and above by the balance, and amount, account and
 * name then go to PayPasswordActivity.start.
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
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.yuxin.enity.UserData;

import java.math.BigDecimal;

/**
 * 提现
 */

public class WithdrawalActivity extends UI implements View.OnClickListener {

    private EditText et_bank_card;
    private EditText et_bank_addr;
    private EditText et_money;
    private EditText et_bank_user;
    private TextView tv_rate;
    /**
     * Starts as the intent's "userData" extra (null when the no-argument start() was used) and is
     * replaced when getUserInfo succeeds; its balance is the upper limit checked on submit.
     */
    private UserData userData;
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView leftTextView;
    private TextView titleTextView;
    private TextView rightTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        initTitle("\u63d0\u73b0",R.drawable.back_icon,getString(R.string.back) ,0,null);
        userData = (UserData) getIntent().getSerializableExtra("userData");
        findViews();
        // Called after findViews, because its callback writes into tv_rate.
        getRate();
    }

    public static void start(Context context, UserData userData) {
        Intent intent = new Intent(context, WithdrawalActivity.class);
        intent.putExtra("userData", userData);
        context.startActivity(intent);
    }

    /**
     * With this entry point userData stays null until the fetch succeeds, and until then submit
     * compares against a zero balance.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawalActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void findViews() {
        tv_rate = findViewById(R.id.tv_rate);
        et_money = findViewById(R.id.et_money);
        et_bank_card = findViewById(R.id.et_bank_card);
        et_bank_addr = findViewById(R.id.et_bank_addr);
        et_bank_user = findViewById(R.id.et_bank_user);
        // Called only after all edit texts are bound, because the success callback writes into
        // them.
        getUserInfo();
        findView(R.id.tv_submit).setOnClickListener(this);
    }

    private void getUserInfo() {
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
                userData = data;
                DialogMaker.dismissProgressDialog();
                // Each field is overwritten only by a non-empty server value, so text the user has
                // already typed survives when the server has nothing for that field.
                if (!TextUtils.isEmpty(userData.getBankCard())) {
                    et_bank_card.setText(userData.getBankCard());
                }
                if (!TextUtils.isEmpty(userData.getBankName()) && et_bank_addr != null) {
                    et_bank_addr.setText(userData.getBankName());
                }
                if (!TextUtils.isEmpty(userData.getBankUserName())) {
                    et_bank_user.setText(userData.getBankUserName());
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                ToastHelper.showToast(WithdrawalActivity.this, errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });

    }

    private void getRate() {
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }
        String token = Preferences.getUserToken();
        if (TextUtils.isEmpty(token)) return;
        DialogMaker.showProgressDialog(this, getString(R.string.loading), false);
        ContactHttpClient.getInstance().getRate(token, new ContactHttpClient.ContactHttpCallback<String>() {

            @Override
            public void onSuccess(String data) {
                DialogMaker.dismissProgressDialog();
                // The rate string is inserted as returned between the fixed prefix and "%", so
                // "0.6" becomes the prefix followed by "0.6%".
                if (!TextUtils.isEmpty(data)) {
                    tv_rate.setText("\u63d0\u73b0\u8d39\u7387" + data + "%");
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                ToastHelper.showToast(WithdrawalActivity.this, errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:

                String money = et_money.getText().toString();
                String bankCard = et_bank_card.getText().toString();
                String user = et_bank_user.getText().toString();
                // Checked in order: amount, account, then name; the first empty one shows its
                // prompt and stops the submit.
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.showShortToast(this, "\u8bf7\u8f93\u5165\u63d0\u73b0\u91d1\u989d");
                    return;
                }
                if (TextUtils.isEmpty(bankCard)) {
                    ToastUtils.showShortToast(this, "\u8bf7\u8f93\u5165\u652f\u4ed8\u5b9d\u8d26\u53f7");
                    return;
                }

                if (TextUtils.isEmpty(user)) {
                    ToastUtils.showShortToast(this, "\u8bf7\u8f93\u5165\u652f\u4ed8\u5b9d\u59d3\u540d");
                    return;
                }
                et_bank_card = (EditText) findViewById(R.id.et_bank_card);
                et_bank_addr = (EditText) findViewById(R.id.et_bank_addr);
                BigDecimal moneyDecimal;
                try {
                    // Rounds half up to two places, so "12.345" becomes 12.35 and "12.344" becomes
                    // 12.34; non-numeric text such as "abc" throws and reuses the empty-amount
                    // prompt.
                    moneyDecimal = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP);
                } catch (NumberFormatException e) {
                    ToastUtils.showShortToast(this, "\u8bf7\u8f93\u5165\u63d0\u73b0\u91d1\u989d");
                    return;
                }
                // BigDecimal.compareTo returns -1, 0 or 1 and ignores scale, so exactly 1.00 is
                // accepted while 0.99 is rejected.
                int comperResult = moneyDecimal.compareTo(new BigDecimal(1));
                if (comperResult == -1) {
                    ToastUtils.showShortToast(this, "\u63d0\u73b0\u91d1\u989d\u5fc5\u987b\u5927\u4e8e1\u5143");
                    return;
                } else {
                    // A missing userData or balance counts as zero, so every amount of 1 or more
                    // is then rejected. With a balance of 50.00, 50.00 passes and 50.01 is
                    // rejected.
                    BigDecimal balance = userData != null ? userData.getBalance() : null;
                    if (balance == null) balance = BigDecimal.ZERO;
                    comperResult = moneyDecimal.compareTo(balance);
                    if (comperResult == 1) {
                        ToastUtils.showShortToast(this, "\u4f59\u989d\u4e0d\u8db3");
                        return;
                    } else {
                        // Sends the rounded amount text, for example "12.35"; the bank-address
                        // field is not read here, and an empty string is given as the fourth
                        // argument.
                        PayPasswordActivity.start(WithdrawalActivity.this, true, moneyDecimal.toString(), bankCard, "", user);
                    }
                }

                break;
        }
    }

    /**
     * Left closes the screen and right opens the bill record; this screen's initTitle call sets no
     * right image or text.
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    WithdrawalActivity.this.finish();

                    break;
                case R.id.ll_right:
                    BillRecordActivity.start(WithdrawalActivity.this);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Each title-bar part is changed only when its argument is non-empty or non-zero, so the null
     * rightTxt from onCreate leaves the right side as the layout defines it.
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
