/*
 * Lets the user top up a balance: the typed amount is checked and rounded, a dialog offers Alipay
 * or WeChat, and createOrder asks the server for an order for that amount. For Alipay, the
 * returned order string is paid on a worker thread and the result comes back to the main thread
 * through mHandler. For WeChat, the response fields go to WXPayUtils, and the result arrives later
 * as a WeChartPayEvent through EventBus. Either success posts PaySuccessEvent and closes the
 * screen. The money field set in onClick is what the dialog items read when tapped.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lljjcoder.citylist.Toast.ToastUtils;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.zhongxun.NimApplication;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.event.PaySuccessEvent;
import com.netease.nim.zhongxun.event.WeChartPayEvent;
import com.netease.nim.zhongxun.wxapi.WXPayUtils;
import com.netease.nim.zhongxun.yuxin.enity.WXPayBean;

import java.math.BigDecimal;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RechargeActivity extends UI implements View.OnClickListener {


    private EditText et_money;
    /**
     * Holds the validated amount, normalized to two decimals; the dialog item listeners read it
     * only when tapped, so it must be set before the dialog is shown.
     */
    private String money;
    private CustomAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rechrage_layout);
        initTitle("充值", R.drawable.back_icon, getString(R.string.back), 0, null);
        initDialog();
        findViews();
        // Registration is what lets weixinPayResult receive WeChat results; it is undone in
        // onDestroy, so results arriving after that are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RechargeActivity.class));
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void findViews() {
        et_money = (EditText) findViewById(R.id.et_money);
        findView(R.id.tv_submit).setOnClickListener(this);
    }

    /**
     * Built once, and the listeners read money at click time. Item 1 creates an Alipay order and
     * item 2 a WeChat one, both with channel 1.
     */
    private void initDialog() {
        dialog = new CustomAlertDialog(this);
        dialog.setTitle("选择支付方式");
        dialog.addItem("支付宝支付", new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                createOrder(1, 1, money);
            }
        });
        dialog.addItem("微信支付", new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                createOrder(2, 1, money);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Guards against a tap arriving before findViews and initDialog have run.
                if (et_money == null || dialog == null) {
                    ToastUtils.showLongToast(this, "页面初始化中...");
                    return;
                }
                money = et_money.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.showLongToast(this, "请输入充值金额");
                    return;
                }

                BigDecimal bigDecimal;
                try {
                    // Rounds half up to two decimals, for example "12.345" becomes 12.35; text
                    // such as "abc" throws NumberFormatException and is rejected.
                    bigDecimal = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP);
                } catch (NumberFormatException e) {
                    ToastUtils.showLongToast(this, "请输入正确的充值金额");
                    return;
                }
                // Checked after rounding, so "0.004" becomes 0.00 and is refused, while "0.005"
                // becomes 0.01 and passes.
                if (bigDecimal.compareTo(BigDecimal.ZERO) <= 0) {
                    ToastUtils.showLongToast(this, "充值金额必须大于0");
                    return;
                }
                // Stores the normalized string, for example "5" becomes "5.00", and that string is
                // what is sent to the server.
                money = bigDecimal.toString();
                // Submitting opens the payment-method dialog.
                dialog.show();
                break;


        }

    }

    /**
     * @param payType    1支付宝 2微信
     * @param channel    支付渠道
     * @param amount 充值金额
     */
    private void createOrder(int payType, int channel, String amount) {
        // With no network or no saved user token, the call returns before the progress dialog is
        // shown, so nothing needs dismissing; the missing-token case shows no message.
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }

        String userToken = Preferences.getUserToken();
        if (TextUtils.isEmpty(userToken)) {
            return;
        }

        DialogMaker.showProgressDialog(this, getString(R.string.loading), false);

        ContactHttpClient.getInstance().createOrder(userToken, payType, channel, amount, new ContactHttpClient.ContactHttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The progress dialog is dismissed before any parsing, on success and on failure
                // alike; an empty result then does nothing further.
                DialogMaker.dismissProgressDialog();

                if (!TextUtils.isEmpty(result)) {
                    if (payType == 1) {
                        // The Alipay response is a JSON object whose "result" field holds the
                        // order string passed to the Alipay SDK.
                        JSONObject object = JSONObject.parseObject(result);
                        String orderInfo = object.getString("result");
                        payForAli(orderInfo);
                    } else {
                        // The WeChat response is mapped straight onto WXPayBean, and its fields
                        // fill the request builder along with the fixed package value
                        // "Sign=WXPay".
                        WXPayBean wxPayBean = new Gson().fromJson(result, WXPayBean.class);
                        Log.e("微信", " " + wxPayBean.toString());

                        new WXPayUtils.WXPayBuilder()
                                .setAppId(wxPayBean.getAppid())
                                .setPartnerId(wxPayBean.getPartnerid())
                                .setPrepayId(wxPayBean.getPrepayid())
                                .setPackageValue("Sign=WXPay")
                                .setNonceStr(wxPayBean.getNoncestr())
                                .setTimeStamp(wxPayBean.getTimestamp())
                                .setSign(wxPayBean.getSign())
                                .build()
                                .toWXPayNotSign(NimApplication.mContext);
                    }
                }

            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                ToastHelper.showToast(RechargeActivity.this, errorMessage);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Created on the main thread as a field of the activity, so handleMessage runs on the main
     * thread even though payForAli's worker thread posts to it. It reads only msg.obj and ignores
     * msg.what.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) msg.obj;
            // Alipay reports its outcome as a string code under "resultStatus"; an empty one is
            // ignored.
            String resultState = map.get("resultStatus");
            Log.e("测试支付宝回调", resultState);
            //    9000表示支付成功。
            //    6001表示已中途取消，
            if (TextUtils.isEmpty(resultState)) {
                return;
            }
            try {
                // A code that is not a number throws inside parseInt and is swallowed by the catch
                // below, so nothing is shown.
                switch (Integer.parseInt(resultState)) {
                    case 9000:
                        // Other screens listening for PaySuccessEvent are told before this one
                        // closes.
                        EventBus.getDefault().post(new PaySuccessEvent());
                        finish();
                        ToastUtils.showLongToast(RechargeActivity.this, "充值成功");
                        break;
                    case 6001:
                        ToastUtils.showLongToast(RechargeActivity.this, "取消支付");
                        break;
                    default:
                        ToastUtils.showLongToast(RechargeActivity.this, "支付宝支付失败");
                        break;
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Right opens the bill records on top of this screen, and left closes it.
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_right:
                    BillRecordActivity.start(RechargeActivity.this);
                    break;
                case R.id.ll_left:
                    finish();
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map is
     * handed to mHandler to be handled on the main thread.
     */
    private void payForAli(final String orderInfo) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 101;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Runs on the main thread by EventBus. Error code 0 means success, -2 cancel and -1 failure;
     * any other code shows no message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weixinPayResult(WeChartPayEvent event) {

        int code = event.getErrCode();
        if (code == 0) {
            EventBus.getDefault().post(new PaySuccessEvent());
            finish();
            ToastUtils.showLongToast(RechargeActivity.this, "充值成功");
        } else if (code == -2) {
            ToastUtils.showLongToast(RechargeActivity.this, "取消支付");
        } else if (code == -1) {
            ToastUtils.showLongToast(RechargeActivity.this, "支付失败");
        }

    }


    //初始化title
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    //文字
    private TextView titleTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    //图片
    private ImageView leftImageView;
    private ImageView rightImageView;

    /**
     * Each part is shown only when its argument is given; a zero image id or an empty or null
     * string leaves that view as the layout defines it. This screen passes null for the right
     * text, so no right label is set.
     */
    public void initTitle(String titleStr, int leftImg, String leftStr, int rightImg, String rightStr) {
        leftLinearLayout = findView(R.id.ll_left);
        rightLinearLayout = findView(R.id.ll_right);

        leftImageView = findView(R.id.image_left);
        rightImageView = findView(R.id.image_right);

        leftTextView = findView(R.id.tv_left);
        titleTextView = findView(R.id.tv_title);
        rightTextView = findView(R.id.tv_right);

        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);

        if (!TextUtils.isEmpty(titleStr)) {
            titleTextView.setText(titleStr);
        }
        if (leftImg != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(leftImg);
        }
        if (!TextUtils.isEmpty(leftStr)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftStr);
        }
        if (rightImg != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightImg);
        }
        if (!TextUtils.isEmpty(rightStr)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightStr);
        }

    }

}
