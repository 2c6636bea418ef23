/*
 * A settings screen that sends each row tap to another screen, shows and clears the messaging
 * SDK's on-disk cache, and logs out. onCreate builds a title bar with only a back button, wires
 * every row to onClick, then asks the SDK for the cache size asynchronously. tv_cache is filled in
 * when the size callback returns and is set to "0.00 M" when the clear callback returns. The size
 * query and the clear both use the same five cache types.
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
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.contact.activity.BlackListActivity;
import com.netease.nim.zhongxun.main.activity.AboutActivity;
import com.netease.nim.zhongxun.main.activity.MainActivity;
import com.netease.nim.zhongxun.register.PasswordActivity;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.misc.DirCacheFileType;
import com.netease.nimlib.sdk.misc.MiscService;

import java.util.ArrayList;
import java.util.List;

public class SetActivity extends UI implements View.OnClickListener,View.OnKeyListener {

    private static final String TAG = SetActivity.class.getSimpleName();


    private LinearLayout leftLinearLayout;       // 左侧按钮
    private LinearLayout rightLinearLayout;         //右按钮
    private ImageView leftImageView;               //左边的图片
    private TextView titleTextView;                  //标题
    private TextView leftTextView;                  //左侧文本
    private TextView rightTextView;                  //右侧文字
    private ImageView rightImageView;//右边的图片
    private TextView tv_cache;

    public static void start(Context context) {
        Intent intent = new Intent(context, SetActivity.class);
        context.startActivity(intent);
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
        setContentView(R.layout.activity_set);
        // The right image id is 0 and the right text is null, so the right side stays hidden; a
        // tap on it reaches titleListener, which handles only ll_left.
        initTitle(getString(R.string.settings),R.drawable.back_icon,getString(R.string.back),0,null);

        initComment();

        getSDKDirCacheSize();
    }

    private void initComment() {
        // The label that the cache size and clear callbacks write to.
        tv_cache = findView(R.id.tv_cache);
        // Each row and the exit button share this activity's onClick, which dispatches on view id.
        findView(R.id.rl_edit_pwd).setOnClickListener(this);
        findView(R.id.rl_pay_pwd).setOnClickListener(this);
        findView(R.id.rl_black_list).setOnClickListener(this);
        findView(R.id.rl_about).setOnClickListener(this);
        findView(R.id.rl_clear_cache).setOnClickListener(this);
        findView(R.id.tv_exit).setOnClickListener(this);
        findView(R.id.rl_font_size).setOnClickListener(this);
        findView(R.id.rl_xieyi).setOnClickListener(this);
        findView(R.id.rl_private).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles only the back button; ids without a case fall through and nothing happens.
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_left:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_edit_pwd:
                //修改登录密码
                PasswordActivity.start(SetActivity.this,true);
                break;

            case R.id.rl_pay_pwd:
                //修改支付密码
                ForgetPayPasswordActivity.start(SetActivity.this);
                break;

            case R.id.rl_black_list:
                //黑名单
                BlackListActivity.start(SetActivity.this);
                break;
            case R.id.rl_font_size:
                //字体大小
                FontSizeActivity.start(SetActivity.this);
                break;
            case R.id.rl_about:
                //关于
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_xieyi://协议
                // The int passed to UserAgreementActivity selects which document it shows: 3 here
                // for the agreement, 4 below for the privacy text (requested as file type 5).
                UserAgreementActivity.start(SetActivity.this,3);
                break;
            case R.id.rl_private://隐私协议
                UserAgreementActivity.start(SetActivity.this,4);
                break;
            case R.id.rl_clear_cache:
                //清除缓存
                clearSDKDirCache();
                break;
            case R.id.tv_exit:
                //退出登录
                logout();
                break;
        }
    }

    /**
     * Calls MainActivity.logout with false, closes this screen, then logs out of the SDK's auth
     * service, in that order.
     */
    private void logout() {
        MainActivity.logout(this, false);
        finish();
        NIMClient.getService(AuthService.class).logout();
    }

    //获取SDK 缓存目录大小
    private void getSDKDirCacheSize(){
        // The five cache types measured here match the five cleared in clearSDKDirCache, so the
        // size shown before clearing covers what is cleared.
        List<DirCacheFileType> types = new ArrayList<>();
        types.add(DirCacheFileType.AUDIO);
        types.add(DirCacheFileType.THUMB);
        types.add(DirCacheFileType.IMAGE);
        types.add(DirCacheFileType.VIDEO);
        types.add(DirCacheFileType.OTHER);
        InvocationFuture<Long> future = NIMClient.getService(MiscService.class).getSizeOfDirCache(types, 0, 0);
        future.setCallback(new RequestCallbackWrapper<Long>() {
            @Override
            public void onResult(int i, Long size, Throwable throwable) {
                // Converts bytes to megabytes for display: 5,242,880 bytes gives "5.00 M". A null
                // size leaves the label as it was.
                if (size != null) tv_cache.setText(String.format("%.2f M",size  / (1024.0f * 1024.0f)));
            }
        });
    }

    //清空 SDK 缓存目录
    private void clearSDKDirCache(){
        List<DirCacheFileType> types = new ArrayList<>();
        types.add(DirCacheFileType.AUDIO);
        types.add(DirCacheFileType.THUMB);
        types.add(DirCacheFileType.IMAGE);
        types.add(DirCacheFileType.VIDEO);
        types.add(DirCacheFileType.OTHER);
        InvocationFuture<Void> future = NIMClient.getService(MiscService.class).clearDirCache(types, 0, 0);
        future.setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int i, Void aVoid, Throwable throwable) {
                // Set to zero whatever result code or throwable the callback gets.
                tv_cache.setText("0.00 M");
            }
        });
    }

    /**
     * 初始化标题
     */
    public void initTitle(String titleName, int lefImagerId, String leftName, int rightImageId, String rightNam){

        leftLinearLayout = findView(R.id.ll_left);
        rightLinearLayout = findView(R.id.ll_right);
        leftImageView = findView(R.id.image_left);
        rightImageView = findView(R.id.image_right);
        leftTextView = findView(R.id.tv_left);
        titleTextView = findView(R.id.tv_title);
        rightTextView = findView(R.id.tv_right);


        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);


        if(!TextUtils.isEmpty(titleName)){
            titleTextView.setText(titleName);
        }

        if(lefImagerId != 0){
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(lefImagerId);
        }

        if(!TextUtils.isEmpty(leftName)){
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftName);
        }
        if(rightImageId != 0){
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightImageId);
        }

        if(!TextUtils.isEmpty(rightNam)){
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightNam);
        }
    }

}
