/*
 * Shows the details of one red packet, taken either from a serialized object passed in the intent
 * or fetched from the server by id. onCreate reads both extras and initComment binds the views,
 * then fills them at once if the object is present or calls getRedDetail otherwise. getRedDetail
 * calls setView only from its success callback. setView writes the sender, greeting and claim
 * summary, and rebuilds the list of claims. The destroyed flag, set in onDestroy, stops a late
 * server reply from touching the views.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.model.event.RedPackgeEvent;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.yuxin.adapter.RedRecordAdapter;
import com.netease.nim.zhongxun.yuxin.enity.RedPackageData;
import com.netease.nim.zhongxun.yuxin.enity.RedPackgetEnity;

public class RedPackageDetailActivity extends UI implements View.OnClickListener,View.OnKeyListener {

    private static final String TAG = RedPackageDetailActivity.class.getSimpleName();


    private RedPackageData redPackageData;
    private RecyclerView recyclerView;
    private RedRecordAdapter adapter = null;
    private ImageView iv_head;
    private TextView tv_user_name,tv_content,tv_money,tv_again;
    private String redId;
    /**
     * Set only in onDestroy and read by the success callback of getRedDetail, so a reply that
     * arrives after the screen is gone does not fill the views.
     */
    private boolean destroyed;


    /**
     * Use this entry when the packet object is already at hand: initComment sees it and calls
     * setView with no network call.
     */
    public static void start(Context context, RedPackageData redPackageData) {
        Intent intent = new Intent(context, RedPackageDetailActivity.class);
        intent.putExtra("redPackageData", redPackageData);
        context.startActivity(intent);
    }
    /**
     * Use this entry with only an id: no packet object is passed, so initComment fetches the
     * details by this id.
     */
    public static void start(Context context, String   redId ) {
        Intent intent = new Intent(context, RedPackageDetailActivity.class);
        intent.putExtra("redId", redId);
        context.startActivity(intent);
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_pacjage_detail);

        // Only one of the two extras is put by each start method, so the other reads as null; the
        // packet object takes priority over the id in initComment.
        redPackageData = (RedPackageData) getIntent().getSerializableExtra("redPackageData");
        redId = getIntent().getStringExtra("redId");


        initComment();

    }

    private void initComment() {

        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.tv_record).setOnClickListener(this);
        tv_again = (TextView) findView(R.id.tv_again);
        tv_again.setOnClickListener(this);
        iv_head = (ImageView) findView(R.id.iv_head);
        tv_user_name = (TextView) findView(R.id.tv_user_name);
        tv_content = (TextView) findView(R.id.tv_content);
        tv_money = (TextView) findView(R.id.tv_money);
        recyclerView = (RecyclerView) findViewById(R.id.messageListView);

        // The views must be bound above before either branch runs, because setView writes into
        // them.
        if (redPackageData == null){
            getRedDetail(this,redId);
        }else {
            setView();
        }
    }

    private void getRedDetail(final Context context, String id) {

        // With no network a toast is shown and nothing else happens, so the screen keeps its
        // layout defaults.
        if (!NetworkUtil.isNetAvailable(context)) {
            ToastHelper.showToast(context, R.string.network_is_not_available);
            return;
        }

        String userToken = Preferences.getUserToken();

        // Without a stored user token the method returns silently, before the progress dialog is
        // shown.
        if (TextUtils.isEmpty(userToken)) {
            return;
        }

        // Both callbacks dismiss this dialog once the request ends, whether it succeeds or fails.
        DialogMaker.showProgressDialog(context,context.getString(R.string.loading), false);
        ContactHttpClient.getInstance().getRedPackage(userToken, id, new ContactHttpClient.ContactHttpCallback<RedPackgetEnity>() {
            @Override
            public void onSuccess(RedPackgetEnity redPackgetEnity) {
                if (destroyed) {
                    return;
                }
                // The fetched object replaces the field, so later clicks on the again button read
                // this server copy.
                redPackageData = redPackgetEnity.getData();
                setView();
                DialogMaker.dismissProgressDialog();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                ToastHelper.showToast(context, errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }



    /**
     * Expects redPackageData to be set, either from the intent or from a successful fetch.
     */
    public void setView(){
        Glide.with(this).load(redPackageData.getHead()).into(iv_head);
        tv_user_name.setText(redPackageData.getName());
        tv_content.setText(redPackageData.getContent());

        String moneyStr = "";
        // An empty finish time takes the open branch. For example, 2 of 5 packets claimed with
        // 3.00 of 10.00 gives 已领取2/5个，共3.00/10.00元.
        if (TextUtils.isEmpty(redPackageData.getFinishTime())){
            moneyStr = "已领取"+redPackageData.getReceiveNum()+"/"+redPackageData.getSendNum()+"个，共"+redPackageData.getReceiveTotalMoney()+"/"+redPackageData.getMoney()+"元";
            // The again button is made visible only when the packet is still open and was sent by
            // this user; otherwise this branch leaves it as it was.
            if (redPackageData.isSelfSend()){
                tv_again.setVisibility(View.VISIBLE);
            }
        }else {
            // A finished packet always hides the again button and adds the rob time at the end of
            // the summary.
            tv_again.setVisibility(View.GONE);
            moneyStr = "已领取"+redPackageData.getReceiveNum()+"/"+redPackageData.getSendNum()+"个，共"+redPackageData.getReceiveTotalMoney()+"/"+
                    redPackageData.getMoney()+"元，"+redPackageData.getRobTime()+"被抢光";
        }
        tv_money.setText(moneyStr);






        // Each call builds a new layout manager and adapter, so running setView again replaces the
        // whole claim list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RedRecordAdapter(this);
        adapter.setList(redPackageData.getRedSplitDTOList());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_record:
                ReceiveRedRecordActivity.start(this);
                break;
            case R.id.tv_again:
                // Chooses the event's second argument: a target account of exactly ten characters
                // posts 1, and any other length posts 0. The packet's greeting and id travel with
                // it.
                if (redPackageData.getToAccount().length() == 10) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RedPackgeEvent(redPackageData.getToAccount(),1,redPackageData.getContent(),redPackageData.getId().intValue()));
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RedPackgeEvent(redPackageData.getToAccount(),0,redPackageData.getContent(),redPackageData.getId().intValue()));
                }
                // The screen closes before the toast; the toast uses this activity as its context.
                this.finish();
                ToastHelper.showToast(this, "红包发送成功");

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
