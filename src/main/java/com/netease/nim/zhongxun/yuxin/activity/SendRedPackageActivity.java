/*
 * Form for building a red packet for one account or a team, which it hands to the pay-password
 * screen. Edits to the amount and count run setMoney, which writes the total into tv_money and
 * sets isSumibt. The type button flips isNormal and calls setState, which rewrites the amount
 * field so the same total holds in the new type. Submit builds a SendRedForm from the total, count
 * and type and starts PayPasswordActivity. The activity registers on EventBus in onCreate and
 * unregisters in onDestroy, and any RedPackgeEvent closes it.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lljjcoder.citylist.Toast.ToastUtils;
import com.netease.nim.uikit.api.model.event.RedPackgeEvent;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.enity.SendRedForm;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SendRedPackageActivity extends UI implements View.OnClickListener {


    private EditText et_money, et_number;
    private TextView tv_title_hint, tv_money, tv_red_type, tv_red_type_two, tv_submit;
    private ImageView iv_ping;
    private EditText et_name;
    private LinearLayout ll_red_type;
    private RelativeLayout rl_number;
    /**
     * True means the normal type, where et_money is the per-packet amount and the
     * total is amount × number. False means the lucky type, where et_money is the total.
     */
    boolean isNormal = true;
    private String account;
    private boolean isTeam;
    /**
     * Packet count: fixed at 1 for a single chat. For a team it starts at 0 and then follows
     * et_number, so submit stays off until a count is typed.
     */
    int number = 0;
    /**
     * Written only by setMoney. Submit does nothing while it is false.
     */
    boolean isSumibt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the views exist, so a RedPackgeEvent posted at any time while the
        // screen lives will close it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.send_redpackage_layout);

        initTitle("发红包", R.drawable.back_icon, getString(R.string.back), 0, "红包记录");

        account = getIntent().getStringExtra("account");
        isTeam = getIntent().getBooleanExtra("isTeam", false);
        isNormal = true;
        // A single chat never has its count changed, because setState reveals the type and count
        // rows only for a team.
        if (!isTeam) {
            number = 1;
        } else {
            number = 0;
        }

        findViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread for any RedPackgeEvent on the default bus, whoever posted it, and
     * finishes this form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(RedPackgeEvent payEvent) {
        this.finish();
    }

    public static void start(Context context, String account, boolean isTeam) {
        Intent intent = new Intent(context, SendRedPackageActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("isTeam", isTeam);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void findViews() {
        iv_ping = (ImageView) findViewById(R.id.iv_ping);
        et_money = (EditText) findViewById(R.id.et_money);
        et_number = (EditText) findViewById(R.id.et_number);
        et_name = (EditText) findViewById(R.id.et_name);
        ll_red_type = (LinearLayout) findViewById(R.id.ll_red_type);
        rl_number = (RelativeLayout) findViewById(R.id.rl_number);
        tv_title_hint = (TextView) findViewById(R.id.tv_title_hint);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_red_type = (TextView) findViewById(R.id.tv_red_type);
        tv_red_type_two = (TextView) findViewById(R.id.tv_red_type_two);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        findView(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_red_type).setOnClickListener(this);

        // Every edit to the amount recomputes the total and the submit state.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setMoney();
            }
        });

        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty count field sets number to 0, which turns submit off in setMoney.
                String numStr = et_number.getText().toString();
                if (!TextUtils.isEmpty(numStr)) {
                    number = Integer.valueOf(numStr);
                } else {
                    number = 0;
                }
                setMoney();
            }
        });
        // Runs once with isNormal true, so a team form opens with the per-packet labels and the
        // type button offering the lucky type.
        setState();


    }

    /**
     * Recomputes the total shown in tv_money and enables submit only when it is above zero and the
     * packet count is above zero. For example, 1.5 × 3 gives "4.50".
     */
    private void setMoney() {
        String money = et_money.getText().toString();
        // A lone decimal point is treated as empty, because BigDecimal cannot parse it and would
        // throw.
        if (".".equals(money)) {
            money = "";
        }
        if (isNormal) {
            if (!TextUtils.isEmpty(money)) {
                BigDecimal bigDecimal = new BigDecimal(money);
                // Normal type: total = amount × count, rounded half up to 2 places; 0.335 × 1
                // gives 0.34.
                bigDecimal = bigDecimal.multiply(new BigDecimal(number));
                String moneyText = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                tv_money.setText(moneyText);
            } else {
                tv_money.setText("0.00");
            }

        } else {
            if (!TextUtils.isEmpty(money)) {
                BigDecimal bigDecimal = new BigDecimal(money);
                // Lucky type: the typed amount is already the total, so it is only rounded; 10
                // gives 10.00.
                bigDecimal = bigDecimal.multiply(new BigDecimal(1));
                String moneyText = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                tv_money.setText(moneyText);
            } else {
                tv_money.setText("0.00");
            }
        }
        // The text just written is parsed again. compareTo returning 1 means the total is strictly
        // above zero.
        BigDecimal decimal = new BigDecimal(tv_money.getText().toString());
        if (decimal.compareTo(BigDecimal.ZERO) == 1 && number > 0) {
            isSumibt = true;
            tv_submit.setBackground(getResources().getDrawable(R.drawable.red_btn_select));
        } else {
            isSumibt = false;
            tv_submit.setBackground(getResources().getDrawable(R.drawable.red_btn_un_select));
        }
    }

    private void setState() {

        // The current total is read from tv_money so that switching type keeps the total. Setting
        // et_money fires its watcher, which runs setMoney again.
        String money = tv_money.getText().toString();
        if (isTeam) {
            ll_red_type.setVisibility(View.VISIBLE);
            rl_number.setVisibility(View.VISIBLE);
            if (!isNormal) {
                iv_ping.setVisibility(View.VISIBLE);
                tv_title_hint.setText("总金额");
                tv_red_type_two.setText("当前为拼手气红包");
                tv_red_type.setText("改为普通红包");

                // Switching to lucky: the total goes straight into the amount field; a zero total
                // leaves the field untouched.
                BigDecimal decimal = new BigDecimal(money);
                if (decimal.compareTo(BigDecimal.ZERO) == 1) {
                    et_money.setText(money);
                }


            } else {
                iv_ping.setVisibility(View.GONE);
                tv_title_hint.setText("单个金额");
                tv_red_type_two.setText("当前为普通红包");
                tv_red_type.setText("改为拼手气红包");
                // Switching to normal divides the total by the count. A total of 10.00 over 3
                // gives 3.33, and setMoney then shows 9.99. A count of 0 skips the division, which
                // would otherwise throw, and keeps the total.
                if (number != 0) {
                    money = new BigDecimal(money).divide(new BigDecimal(number), 2, RoundingMode.HALF_UP).toString();
                }
                BigDecimal decimal = new BigDecimal(money);
                if (decimal.compareTo(BigDecimal.ZERO) == 1) {
                    et_money.setText(money);
                }
            }


        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_red_type:
                // setState runs after the flip, so it converts the amounts for the new type.
                isNormal = !isNormal;
                setState();
                break;
            case R.id.tv_submit:

                if (isSumibt) {
                    // The displayed total is sent, not the raw amount field; in the normal type it
                    // is the amount × count product.
                    String currentMoney = tv_money.getText().toString();
                    String content = et_name.getText().toString();
                    if (!TextUtils.isEmpty(currentMoney) && new BigDecimal(currentMoney).compareTo(BigDecimal.ZERO) == 1) {
                        if (TextUtils.isEmpty(content)) {
                            // A blank greeting is replaced by this default text before the form is
                            // built.
                            content = "恭喜发财，大吉大利";
                        }

                        SendRedForm sendRedForm = new SendRedForm();
                        sendRedForm.setToAccount(account);
                        sendRedForm.setMoney(currentMoney);
                        sendRedForm.setChatType(isTeam ? 1 : 0);
                        sendRedForm.setContent(content);
                        sendRedForm.setNumber(number);
                        // Type 1 means the normal packet and chat type 1 means a team, the
                        // same coding the form's other fields use.
                        sendRedForm.setType(isNormal ? 1 : 0);

                        // This screen stays open after starting the pay screen. It closes only
                        // when a RedPackgeEvent arrives.
                        PayPasswordActivity.start(this, true, sendRedForm);

                    } else {
                        ToastUtils.showLongToast(this, "请输入红包金额");
                    }
                }


                break;
        }
    }

    /**
     * 顶部
     */
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView titleTextView;

    /**
     * 初始化title
     */
    public void initTitle(String titleStr, int leftImage, String leftTitle, int rightImage, String rightTitle) {
        // Same pattern as in SendGroupMessageActivity: only the given parts are shown, and both
        // sides get titleListener.
        leftLinearLayout = (LinearLayout) findView(R.id.ll_left);
        rightLinearLayout = (LinearLayout) findView(R.id.ll_right);
        leftImageView = (ImageView) findView(R.id.image_left);
        rightImageView = (ImageView) findView(R.id.image_right);
        leftTextView = (TextView) findView(R.id.tv_left);
        titleTextView = (TextView) findView(R.id.tv_title);
        rightTextView = (TextView) findView(R.id.tv_right);
        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);
        if (!TextUtils.isEmpty(titleStr)) {
            titleTextView.setText(titleStr);
        }
        if (leftImage != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(leftImage);
        }
        if (!TextUtils.isEmpty(leftTitle)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftTitle);
        }
        if (rightImage != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightImage);
        }
        if (!TextUtils.isEmpty(rightTitle)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightTitle);
        }
    }

    /**
     * 标题内部监听
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the left button is handled, and it closes the form; a tap on the right button
            // matches no case.
            switch (view.getId()) {

                case R.id.ll_left:
                    finish();
                    break;
            }

        }
    };

}
