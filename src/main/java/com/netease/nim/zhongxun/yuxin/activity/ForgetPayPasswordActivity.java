/*
 * Runs the forgot-payment-password screen, where the user asks for a verification code for an
 * account and then submits the account and code for checking. Tapping the get-code button calls
 * getCode(), which sends the request. On success, a background thread counts secondsLeft down and
 * posts each value to mhander, which rewrites the button text on the main thread. The getCode flag
 * is shared by the click listener, the request callbacks, the worker thread and mhander, and it
 * blocks repeat requests until the countdown reaches 0. Tapping finish runs validCode(), which
 * opens PayPasswordActivity with the account and code once the server accepts them.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.yuxin.enity.UserInfoEnity;

public class ForgetPayPasswordActivity extends UI implements View.OnKeyListener {

    /**
     * Launches the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ForgetPayPasswordActivity.class);
        context.startActivity(intent);
    }

    private static final String TAG = ForgetPayPasswordActivity.class.getSimpleName();
    private static final String IS_EDIT_PASSWORD="IS_EDIT_PASSWORD";

    // view
    private TextView finishBnt;

    private TextView getCodeBtn;

    private ClearableEditTextWithIcon registerAccountEdit;

    private ClearableEditTextWithIcon registeCodeEdit;


    /**
     * Returns false so the base activity shows no home-as-up arrow; leaving the screen goes
     * through the ll_left area handled by titleListener.
     */
    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods run, because each of them looks up views
        // in it.
        setContentView(R.layout.forget_pay_password_activity);
        initRegisterBtn();
        initComment();
        initTitle("忘记支付密码",R.drawable.back_icon,getString(R.string.back), 0,null);
    }

    private void initRegisterBtn() {
        finishBnt = (TextView) findViewById(R.id.finish_tv);
        finishBnt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validCode();
            }
        });
    }

    /**
     * Runs three checks in order: field contents, network, then the stored user token. Any failure
     * returns early. A missing token returns without a toast and before the progress dialog
     * appears.
     */
    private void validCode() {
        if (!checkRegisterContentValid()) {
            return;
        }
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }
        String userToken = Preferences.getUserToken();
        if (TextUtils.isEmpty(userToken))
        {
            return;
        }
        DialogMaker.showProgressDialog(this, "效验中...", false);
        // Sends the values as typed, without the trim used during validation.
        final String account = registerAccountEdit.getText().toString();
        final String code = registeCodeEdit.getText().toString();

        ContactHttpClient.getInstance().validCode(userToken, account, code, new ContactHttpClient.ContactHttpCallback<String>() {

            @Override
            public void onSuccess(String data) {
                DialogMaker.dismissProgressDialog();
                // Passes true, the account and the accepted code on to the next screen. The
                // finish() call removes this screen, so going back does not land here.
                PayPasswordActivity.start(ForgetPayPasswordActivity.this,true,account,code);
                finish();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // On failure the dialog closes and the user stays on this screen with the fields
                // intact, so they can retry.
                ToastHelper.showToast(ForgetPayPasswordActivity.this, errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * 检测注册的内容是否合法
     */
    private boolean checkRegisterContentValid() {
        // Accepts an account of 1 to 20 characters after trimming. For example, "   " trims to
        // length 0 and a 21-character account fails. Only the first failing field's toast is
        // shown.
        boolean result = false;
        String accountStr = registerAccountEdit.getText().toString().trim();
        if (accountStr.length() <= 0 || accountStr.length() > 20) {
            ToastHelper.showToast(this, R.string.register_account_tip);
        } else if (StringUtil.isEmpty(registeCodeEdit.getText().toString().trim())) {
            ToastHelper.showToast(this, R.string.code_is_null);
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Cleared in onDestroy and read by the countdown thread before it starts looping.
     */
    private boolean startThread =true;
    /**
     * Holds the countdown value; onSuccess writes it and the worker thread decrements it.
     */
    private int secondsLeft=30;
    /**
     * True while a code may be requested; it is false from the tap until the 0 tick.
     */
    private boolean getCode =true;
    /**
     * Built during activity construction on the main thread, so handleMessage runs there and can
     * touch the button. For example, arg1 = 12 shows "12s 后重发", and arg1 = 0 re-enables requests.
     */
    Handler mhander =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (getCodeBtn!=null){
                if (msg.arg1>0) {
                    getCodeBtn.setText(msg.arg1 + "s 后重发");
                }else{
                    getCode=true;
                    getCodeBtn.setText("获取验证码");
                }
            }
        }
    };




    /**
     * 初始化控件
     */
    private void initComment(){
        registerAccountEdit = (ClearableEditTextWithIcon) findView(R.id.edit_register_account);
        registeCodeEdit = (ClearableEditTextWithIcon) findView(R.id.edit_code);
        getCodeBtn = (TextView) findView(R.id.btn_get_code);
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While getCode is false, a tap does nothing and shows no message.
                if (getCode) {
                    getCode();
                }
            }
        });

    }

    private void getCode(){
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }
        // Unlike validCode, no length check runs here, so even an empty account is sent.
        String account = registerAccountEdit.getText().toString();

        // Cleared before the call so a second tap during the network round trip is ignored.
        getCode = false;
        ContactHttpClient.getInstance().getCode(account,"2", new ContactHttpClient.ContactHttpCallback<UserInfoEnity>() {

            @Override
            public void onSuccess(UserInfoEnity data) {
                // Resetting secondsLeft here, on the callback and not at click time, starts the
                // countdown only after the server accepts the request; a failed request leaves the
                // button free to press again.
                secondsLeft = 30;
                startThreadTime();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // A failed request reopens the button right away, with no countdown.
                getCode = true;
                ToastHelper.showToast(ForgetPayPasswordActivity.this, errorMsg);
            }
        });
    }

    private void startThreadTime(){

        // The sleeps run on a separate thread so the UI stays responsive, and each tick reaches
        // the view only through mhander.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // startThread is checked only once, before the loop, so clearing it in
                    // onDestroy stops a countdown that has not begun yet but not one already
                    // running; that one keeps posting to mhander until secondsLeft drops below 0.
                    if (startThread) {
                        // The loop posts 31 ticks for secondsLeft = 30: 30, 29, … 1 show "Ns 后重发",
                        // and 0 restores "获取验证码", about 31 seconds in all.
                        while (secondsLeft >= 0) {
                            // Reasserted on each tick, so the button stays blocked until mhander
                            // handles the 0 tick.
                            getCode = false;
                            Message msg = new Message();
                            msg.arg1 = secondsLeft;
                            mhander.sendMessage(msg);
                            Thread.sleep(1000);
                            secondsLeft--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    private LinearLayout leftLinearLayout,rightLinearLayout;
    private ImageView leftImageView,rightImageView;
    private TextView leftTextView,titleTextView,rightTextView;

    /**
     * Only ll_left has a case, so it finishes the activity. ll_right shares this listener but taps
     * on it do nothing.
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
            }

        }
    };


    /**
     * @param title
     * 标题
     *
     **/
    public void initTitle(String title, int leftRes, String leftText, int rightRes, String rightText) {
        leftLinearLayout = (LinearLayout) findView(R.id.ll_left);
        rightLinearLayout = (LinearLayout) findView(R.id.ll_right);
        leftImageView = (ImageView) findView(R.id.image_left);
        rightImageView = (ImageView) findView(R.id.image_right);
        leftTextView = (TextView) findView(R.id.tv_left);
        titleTextView = (TextView) findView(R.id.tv_title);
        rightTextView = (TextView) findView(R.id.tv_right);
        leftLinearLayout.setOnClickListener(titleListener);

        rightLinearLayout.setOnClickListener(titleListener);

        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        if (leftRes != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(leftRes);
        }
        if (!TextUtils.isEmpty(leftText)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftText);
        }
        if (rightRes != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightRes);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightText);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a countdown thread that has not reached its startThread check yet is stopped by
        // this.
        startThread = false;
    }
}
