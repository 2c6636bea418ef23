/*
 * A single activity collects a payment password on a custom keypad and, depending on the extras it
 * was started with, sends it in one of several server requests: a bank-card withdrawal, a
 * forgotten-password reset with phone and code, a transfer to an account, a red-packet send, or
 * setting or changing the password itself. The static start helpers put one group of extras each;
 * onCreate reads them back into fields, and the CodeView completion listener picks the request
 * from whichever fields are filled. Each request checks the network and the stored user token,
 * shows a progress dialog, and on success toasts and finishes, some also posting an EventBus
 * event. In password-management mode, isSetPwd (from the user-info reply) and oldPwd (kept between
 * two entries) carry state from one keypad entry to the next.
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

import com.lljjcoder.citylist.Toast.ToastUtils;
import com.netease.nim.uikit.api.model.event.RedPackgeEvent;
import com.netease.nim.uikit.api.model.event.TranslateEvent;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.event.PaySuccessEvent;
import com.netease.nim.zhongxun.yuxin.enity.RedPackgetEnity;
import com.netease.nim.zhongxun.yuxin.enity.SendRedForm;
import com.netease.nim.zhongxun.yuxin.enity.UserData;
import com.netease.nim.zhongxun.yuxin.enity.UserInfoEnity;
import com.netease.nim.zhongxun.yuxin.view.password.CodeView;
import com.netease.nim.zhongxun.yuxin.view.password.KeyboardView;

import org.greenrobot.eventbus.EventBus;

public class PayPasswordActivity extends UI {
    private CodeView codeView;
    /**
     * True when the password authorizes an operation; false opens set/change mode, which
     * getUserInfo resolves.
     */
    private boolean isPay;
    /**
     * Set only by getUserInfo when the server reports no pay password; if that request fails or is
     * skipped it stays false and the two-step change flow runs.
     */
    private boolean isSetPwd;
    /**
     * Holds the first entry in change mode until a second entry arrives; validPayPassword's
     * failure handler resets it to null so the next entry is again taken as the old password.
     */
    private String oldPwd;
    private TextView top_tv;
    private TextView hint_tv;

    /**
     * Only the extras from the start helper used are non-null, and onComplete tests them in a
     * fixed order to choose the request.
     */
    String money;
    String bankCard;
    String bankName;
    String bankUserName;
    String phone;
    String code;
    String toAccount;
    private SendRedForm sendRedForm;

    /**
     * Fields are read before findViews so the keypad listener, which reads them on each
     * completion, sees the intent's values; the title texts set here in pay mode with a phone are
     * the reset-password labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_pwd_layout);
        initTitle("", 0, getString(R.string.back), 0, null);

        isPay = getIntent().getBooleanExtra("isPay", false);
        money = getIntent().getStringExtra("money");
        bankCard = getIntent().getStringExtra("bankCard");
        bankName = getIntent().getStringExtra("bankName");
        bankUserName = getIntent().getStringExtra("bankUserName");
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        toAccount = getIntent().getStringExtra("toAccount");
        sendRedForm = (SendRedForm) getIntent().getSerializableExtra("sendRedForm");

        // Cleared here so it is true only after getUserInfo finds no pay password on the server.
        isSetPwd = false;
        findViews();

        if (!isPay) {
            getUserInfo();
        } else {
            top_tv.setText("输入支付密码");
            hint_tv.setVisibility(View.GONE);
            // A phone extra means start(context, isPay, phone, code) was used, which onComplete
            // routes to forgetPayPassword.
            if (!TextUtils.isEmpty(phone)) {
                top_tv.setText("设置支付密码");
                hint_tv.setVisibility(View.VISIBLE);
                hint_tv.setText("请输入新的支付密码");
            }
        }
    }

    /**
     * With isPay false this opens set/change mode; with true and no other extras, onComplete
     * matches no branch and completing the code sends nothing.
     */
    public static void start(Context context, boolean isPay) {
        Intent intent = new Intent(context, PayPasswordActivity.class);
        intent.putExtra("isPay", isPay);
        context.startActivity(intent);
    }

    /**
     * The form is sent after onComplete stores the typed password in it.
     */
    public static void start(Context context, boolean isPay, SendRedForm sendRedForm) {
        Intent intent = new Intent(context, PayPasswordActivity.class);
        intent.putExtra("isPay", isPay);
        intent.putExtra("sendRedForm", sendRedForm);
        context.startActivity(intent);
    }

    /**
     * A non-empty bankCard wins over every other extra in onComplete and leads to applyWithdrawal.
     */
    public static void start(Context context, boolean isPay, String money, String bankCard, String bankName, String bankUserName) {
        Intent intent = new Intent(context, PayPasswordActivity.class);
        intent.putExtra("isPay", isPay);
        intent.putExtra("money", money);
        intent.putExtra("bankCard", bankCard);
        intent.putExtra("bankName", bankName);
        intent.putExtra("bankUserName", bankUserName);
        context.startActivity(intent);
    }

    /**
     * The phone and verification code are passed unchanged to forgetPayPassword together with the
     * new password.
     */
    public static void start(Context context, boolean isPay, String phone, String code) {
        Intent intent = new Intent(context, PayPasswordActivity.class);
        intent.putExtra("isPay", isPay);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    /**
     * The money extra here shares its key with the withdrawal helper; without a bankCard,
     * onComplete reaches the toAccount branch.
     */
    public static void start2(Context context, boolean isPay, String toAccount, String moeny) {
        Intent intent = new Intent(context, PayPasswordActivity.class);
        intent.putExtra("isPay", isPay);
        intent.putExtra("toAccount", toAccount);
        intent.putExtra("money", moeny);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Wires the CodeView to the keypad: tapping the code field shows the keypad, and filling all
     * positions fires onComplete with the entered string.
     */
    private void findViews() {
        top_tv = (TextView) findViewById(R.id.top_tv);
        hint_tv = (TextView) findViewById(R.id.hint_tv);

        codeView = (CodeView) findViewById(R.id.password_view);
        final KeyboardView keyboardView = (KeyboardView) findViewById(R.id.password_input);
        // No start helper puts "showType" or "length", so these defaults, the password type and 6
        // digits, are what normally apply.
        codeView.setShowType(getIntent().getIntExtra("showType", CodeView.SHOW_TYPE_PASSWORD));
        codeView.setLength(getIntent().getIntExtra("length", 6));
        keyboardView.setCodeView(codeView);
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboardView.show();
            }
        });

        codeView.setListener(new CodeView.Listener() {
            @Override
            public void onValueChanged(String value) {
            }

            // In pay mode the first matching extra decides the request, checked in the order
            // bankCard, phone, toAccount, sendRedForm; e.g. a red-packet start has only
            // sendRedForm set, so the first three tests fail and the packet is sent.
            @Override
            public void onComplete(String value) {
                if (isPay) {
                    if (!TextUtils.isEmpty(bankCard)) {
                        applyWithdrawal(bankName, bankCard, bankUserName, money, value);
                    } else if (!TextUtils.isEmpty(phone)) {
                        forgetPayPassword(value);
                    } else if (!TextUtils.isEmpty(toAccount)) {
                        transferAccounts(value);
                    } else if (sendRedForm != null) {
                        sendRedForm.setPayPassword(value);
                        sendRedPackge();
                    }

                } else {
                    // A first-time password needs no old one, so an empty string is sent as the
                    // old password.
                    if(isSetPwd){
                        setPayPwd("", value);
                    }else {
                        // First entry verifies the current password, the second one sets the new password
                        if (TextUtils.isEmpty(oldPwd)) {
                            // The field is cleared at once, before the asynchronous validation
                            // answers, so the user can type the new password while it runs.
                            oldPwd = value;
                            validPayPassword(oldPwd);
                            codeView.clear();
                        } else {
                            // This branch runs once oldPwd holds a value, whether or not
                            // validation has answered yet.
                            setPayPwd(oldPwd, value);
                        }
                    }
                }
            }
        });
    }

    /**
     * Decides between set and change mode from whether the user's payPwd is empty, then updates
     * the labels to match; with no network or token, no labels change and isSetPwd stays false.
     */
    private void getUserInfo() {
        if (!NetworkUtil.isNetAvailable(PayPasswordActivity.this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }

        String token = Preferences.getUserToken();
        if (!TextUtils.isEmpty(token)) {
            DialogMaker.showProgressDialog(PayPasswordActivity.this, getString(R.string.loading), false);

            ContactHttpClient.getInstance().getUserInfo(token, new ContactHttpClient.ContactHttpCallback<UserData>() {
                @Override
                public void onSuccess(UserData enity) {
                    DialogMaker.dismissProgressDialog();
                    // An empty or null payPwd counts as no password set.
                    if (TextUtils.isEmpty(enity.getPayPwd())) {
                        isSetPwd = true;
                    }
                    if (isSetPwd) {
                        top_tv.setText("设置支付密码");
                        hint_tv.setVisibility(View.VISIBLE);
                        hint_tv.setText("请设置支付密码，用于转账提现操作");
                    } else {
                        top_tv.setText("修改支付密码");
                        hint_tv.setVisibility(View.VISIBLE);
                        hint_tv.setText("请输入修改密码，以验证身份");
                    }
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    ToastHelper.showToast(PayPasswordActivity.this, errorMsg);
                    DialogMaker.dismissProgressDialog();
                }
            });
        }
    }


    /**
     * Sends the withdrawal request with the bank details and password; on success it finishes and
     * posts a PaySuccessEvent for listeners elsewhere, which is sent right after finish is called.
     */
    private void applyWithdrawal(String bankName, String bankCard, String bankUserName, String money, String payPassword) {
        if (!NetworkUtil.isNetAvailable(PayPasswordActivity.this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }

        String token = Preferences.getUserToken();
        if (!TextUtils.isEmpty(token)) {
            DialogMaker.showProgressDialog(PayPasswordActivity.this, getString(R.string.loading), false);

            ContactHttpClient.getInstance().applyWithdrawal(token, bankName, bankCard, bankUserName, money, payPassword, new ContactHttpClient.ContactHttpCallback<String>() {
                @Override
                public void onSuccess(String enity) {
                    DialogMaker.dismissProgressDialog();
                    ToastUtils.showLongToast(PayPasswordActivity.this, "申请成功,请等待后台审核");
                    finish();
                    EventBus.getDefault().post(new PaySuccessEvent());
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    // The code field is not cleared here, so the entered digits stay after a
                    // failed withdrawal.
                    ToastHelper.showToast(PayPasswordActivity.this, errorMsg);
                    DialogMaker.dismissProgressDialog();
                }
            });
        }
    }


    /**
     * Uses the phone and code extras from the start helper together with the typed value as the
     * new password; failures show a fixed message instead of the server's text.
     */
    private void forgetPayPassword(String payPassword) {
        if (!NetworkUtil.isNetAvailable(PayPasswordActivity.this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }

        String token = Preferences.getUserToken();
        if (!TextUtils.isEmpty(token)) {
            DialogMaker.showProgressDialog(PayPasswordActivity.this, "设置中...", false);

            ContactHttpClient.getInstance().forgetPayPassword(token, phone, code, payPassword, new ContactHttpClient.ContactHttpCallback<String>() {
                @Override
                public void onSuccess(String enity) {
                    DialogMaker.dismissProgressDialog();
                    ToastHelper.showToast(PayPasswordActivity.this, "支付密码修改成功");
                    finish();
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    ToastHelper.showToast(PayPasswordActivity.this, "验证失败");
                    DialogMaker.dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Transfers money to toAccount; on success it posts a TranslateEvent carrying the account,
     * amount and a label built by prefixing the recipient's display name from UserInfoHelper.
     */
    private void transferAccounts(String payPassword) {
        if (!NetworkUtil.isNetAvailable(PayPasswordActivity.this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }

        String token = Preferences.getUserToken();
        if (!TextUtils.isEmpty(token)) {
            DialogMaker.showProgressDialog(PayPasswordActivity.this, getString(R.string.loading), false);

            ContactHttpClient.getInstance().transferAccounts(token, toAccount, money, payPassword, new ContactHttpClient.ContactHttpCallback<String>() {
                @Override
                public void onSuccess(String enity) {
                    DialogMaker.dismissProgressDialog();
                    String userName = UserInfoHelper.getUserName(toAccount);
                    EventBus.getDefault().post(new TranslateEvent(toAccount, money, "转账给" + userName));
                    ToastHelper.showToast(PayPasswordActivity.this, "转账成功");
                    finish();
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    // Clearing the field lets the user retry at once with a fresh entry.
                    codeView.clear();
                    ToastHelper.showToast(PayPasswordActivity.this, errorMsg);
                    DialogMaker.dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Sends the form, which already holds the typed password, and on success posts a
     * RedPackgeEvent built from the form's target, chat type and content plus the id returned by
     * the server.
     */
    private void sendRedPackge() {
        if (!NetworkUtil.isNetAvailable(PayPasswordActivity.this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }

        String token = Preferences.getUserToken();
        if (!TextUtils.isEmpty(token)) {
            DialogMaker.showProgressDialog(PayPasswordActivity.this, getString(R.string.loading), false);

            ContactHttpClient.getInstance().sendRedPackge(token, sendRedForm, new ContactHttpClient.ContactHttpCallback<RedPackgetEnity>() {
                @Override
                public void onSuccess(RedPackgetEnity enity) {
                    DialogMaker.dismissProgressDialog();
                    // The returned id is narrowed with intValue before it is passed to the event.
                    EventBus.getDefault().post(new RedPackgeEvent(sendRedForm.getToAccount(), sendRedForm.getChatType(), sendRedForm.getContent(), enity.getData().getId().intValue()));
                    ToastHelper.showToast(PayPasswordActivity.this, "红包发送成功");
                    finish();
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    codeView.clear();
                    ToastHelper.showToast(PayPasswordActivity.this, errorMsg);
                    DialogMaker.dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Shared by both set and change modes; oldPassword is empty for a first-time password and the
     * verified first entry otherwise.
     */
    private void setPayPwd(String oldPassword, String newPassword) {
        if (!NetworkUtil.isNetAvailable(PayPasswordActivity.this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }

        String token = Preferences.getUserToken();
        if (!TextUtils.isEmpty(token)) {
            DialogMaker.showProgressDialog(PayPasswordActivity.this, getString(R.string.loading), false);

            ContactHttpClient.getInstance().setPayPwd(token, oldPassword, newPassword, new ContactHttpClient.ContactHttpCallback<UserInfoEnity>() {
                @Override
                public void onSuccess(UserInfoEnity enity) {
                    DialogMaker.dismissProgressDialog();
                    ToastHelper.showToast(PayPasswordActivity.this, "密码设置成功");
                    // Records "1" through Preferences after the server accepts the password.
                    Preferences.saveUserPayPwd("1");
                    finish();
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    ToastHelper.showToast(PayPasswordActivity.this, errorMsg);
                    DialogMaker.dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Unlike the other requests it checks neither the network nor shows a dialog; on success it
     * only switches the labels to ask for the new password.
     */
    private void validPayPassword(String password) {
        String token = Preferences.getUserToken();
        if (!TextUtils.isEmpty(token)) {
            ContactHttpClient.getInstance().validPayPassword(token, password, new ContactHttpClient.ContactHttpCallback<UserInfoEnity>() {
                @Override
                public void onSuccess(UserInfoEnity enity) {
                    top_tv.setText("设置支付密码");
                    hint_tv.setVisibility(View.VISIBLE);
                    hint_tv.setText("请输入新的支付密码");
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    // Without this reset, the next entry would be sent as the new password paired
                    // with a rejected old one.
                    oldPwd = null;
                    ToastHelper.showToast(PayPasswordActivity.this, errorMsg);
                }
            });
        }
    }

    /**
     * Views of the title bar, looked up once by initTitle.
     */
    private ImageView leftImageView, rightImageView;
    private TextView leftTextView, titleTextView, rightTextView;
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;

    /**
     * Binds the title bar views and fills them from the arguments: a non-empty string or non-zero
     * resource makes that part visible, and empty or zero leaves it as the layout set it.
     */
    public void initTitle(String title, int lImageResource, String lText,
                          final int rImageResource, String rText) {
        this.leftLinearLayout = ((LinearLayout) findView(R.id.ll_left));
        this.rightLinearLayout = ((LinearLayout) findView(R.id.ll_right));
        this.leftImageView = ((ImageView) findView(R.id.image_left));
        this.rightImageView = ((ImageView) findView(R.id.image_right));
        this.leftTextView = ((TextView) findView(R.id.tv_left));
        this.titleTextView = ((TextView) findView(R.id.tv_title));
        this.rightTextView = ((TextView) findView(R.id.tv_right));
        this.leftLinearLayout.setOnClickListener(this.titleListener);
        this.rightLinearLayout.setOnClickListener(this.titleListener);
        if (!TextUtils.isEmpty(title))
            this.titleTextView.setText(title);
        if (lImageResource != 0) {
            this.leftImageView.setVisibility(View.VISIBLE);
            this.leftImageView.setImageResource(lImageResource);
        }
        // Any non-empty lText makes the left label visible and bold, and its final text is the
        // fixed string set last.
        if (!TextUtils.isEmpty(lText)) {
            this.leftTextView.setVisibility(View.VISIBLE);
            this.leftTextView.setText(lText);

            this.leftTextView.getPaint().setFakeBoldText(true);
            this.leftTextView.setText("取消");
        }
        if (rImageResource != 0) {
            this.rightImageView.setVisibility(View.VISIBLE);
            this.rightImageView.setImageResource(rImageResource);
        }
        if (!TextUtils.isEmpty(rText)) {
            this.rightTextView.setVisibility(View.VISIBLE);
            this.rightTextView.setText(rText);
        }
    }

    /**
     * Shared by both title-bar sides; only the left one has a case, so taps on the right side do
     * nothing.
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
}
