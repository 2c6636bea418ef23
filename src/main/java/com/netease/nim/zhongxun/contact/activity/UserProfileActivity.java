/*
 * Opens with the account from the intent shown as both name and account. It then replaces the name
 * and avatar from the kit's locally kept profile or, when there is none, from a server fetch. The
 * three entries each pass the same account on to the friend-circle list, a one-to-one chat or the
 * report form. The header is set up by hand here, with its own back button.
 */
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
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.session.SessionHelper;
import com.netease.nim.zhongxun.yuxin.activity.FeedbackActivity;
import com.netease.nim.zhongxun.yuxin.activity.FriendCircleListActivity;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 详细资料: an account's avatar, name and account, and the entries to its friend circle, to a chat
 * with it and to reporting it.
 */
public class UserProfileActivity extends UI {

    /**
     * The intent extra key that start writes and onCreate reads.
     */
    private static final String EXTRA_ACCOUNT = "account";

    private String account;
    private ImageView headImageView;
    private TextView nameTextView;

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Null when the activity is started without this extra; the text views then show nothing.
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        ((TextView) findView(R.id.tv_title)).setText(R.string.user_profile);
        TextView back = findView(R.id.tv_left);
        back.setVisibility(View.VISIBLE);
        back.setText(R.string.back);
        // The header's left area acts as the back button and simply finishes the screen.
        findView(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headImageView = findView(R.id.iv_head);
        nameTextView = findView(R.id.tv_name);
        // The account is a placeholder name until a profile with a non-empty name arrives.
        nameTextView.setText(account);
        ((TextView) findView(R.id.tv_account)).setText(account);
        findView(R.id.rl_friend_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendCircleListActivity.start(UserProfileActivity.this, account);
            }
        });
        findView(R.id.rl_send_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionHelper.startP2PSession(UserProfileActivity.this, account);
            }
        });
        findView(R.id.rl_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.startUser(UserProfileActivity.this, account);
            }
        });
        // The local profile is tried first, and the server is asked only when there is none.
        NimUserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (userInfo != null) {
            updateUI(userInfo);
        } else {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(account, new SimpleCallback<NimUserInfo>() {
                @Override
                public void onResult(boolean success, NimUserInfo result, int code) {
                    // The result is used only on success. isFinishing skips updating a screen that
                    // was closed before the late reply arrived.
                    if (success && !isFinishing()) {
                        updateUI(result);
                    }
                }
            });
        }
    }

    private void updateUI(NimUserInfo userInfo) {
        // An empty name keeps the account text shown by onCreate.
        if (!TextUtils.isEmpty(userInfo.getName())) {
            nameTextView.setText(userInfo.getName());
        }
        // An empty avatar leaves the layout's image. Glide.with(this) ties the load to this
        // activity's lifecycle.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Glide.with(this).load(userInfo.getAvatar()).into(headImageView);
        }
    }
}
