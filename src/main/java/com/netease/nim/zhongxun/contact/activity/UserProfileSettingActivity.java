package com.netease.nim.zhongxun.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.zhongxun.R;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * The signed-in account's own profile: head picture, name, account and gender, from the user info
 * provider.
 */
public class UserProfileSettingActivity extends UI {

    private static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, UserProfileSettingActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_set_activity);
        ((TextView) findView(R.id.tv_title)).setText(R.string.user_profile);
        findView(R.id.image_left).setVisibility(View.VISIBLE);
        ((ImageView) findView(R.id.image_left)).setImageResource(R.drawable.back_icon);
        findView(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        NimUserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (userInfo != null) {
            show(userInfo);
        } else {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(account, new SimpleCallback<NimUserInfo>() {
                @Override
                public void onResult(boolean success, NimUserInfo result, int code) {
                    if (success && result != null) {
                        show(result);
                    } else {
                        ToastHelper.showToast(UserProfileSettingActivity.this, "getUserInfoFromRemote failed:" + code);
                    }
                }
            });
        }
    }

    private void show(NimUserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Glide.with(this).load(userInfo.getAvatar()).into((ImageView) findView(R.id.iv_head));
        }
        ((TextView) findView(R.id.tv_name)).setText(userInfo.getName());
        ((TextView) findView(R.id.tv_account)).setText(userInfo.getAccount());
        GenderEnum gender = userInfo.getGenderEnum();
        ((TextView) findView(R.id.tv_gender)).setText(gender == GenderEnum.MALE ? R.string.male
                : gender == GenderEnum.FEMALE ? R.string.female : R.string.gender_unknown);
    }
}
