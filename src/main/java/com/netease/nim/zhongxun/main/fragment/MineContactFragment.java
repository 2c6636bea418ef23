/*
 * The "mine" tab screen shows the signed-in account's avatar, name, gender icon and the accid from
 * its extension JSON, and sends taps on its rows to the profile, wallet, payment-password,
 * collection, feedback, help and settings screens. When the activity is created it registers with
 * EventBus, binds the views and requests configuration that supplies the service phone number used
 * by the dial dialog. User info is loaded only through getUserInfo, which runs from onCurrent or
 * from an UPDATE_USER string event. It uses the provider's cached info or fetches it
 * asynchronously, then calls updateUI.
 */
package com.netease.nim.zhongxun.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.event.UserExtend;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.zhongxun.DemoCache;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.contact.activity.UserProfileSettingActivity;
import com.netease.nim.zhongxun.main.activity.HelpCenterActivity;
import com.netease.nim.zhongxun.yuxin.activity.CollectActivity;
import com.netease.nim.zhongxun.yuxin.activity.FeedbackActivity;
import com.netease.nim.zhongxun.yuxin.activity.PayPasswordActivity;
import com.netease.nim.zhongxun.yuxin.activity.SetActivity;
import com.netease.nim.zhongxun.yuxin.activity.WalletActivity;
import com.netease.nim.zhongxun.yuxin.dialog.CommomDialog;
import com.netease.nim.zhongxun.yuxin.enity.FileEnity;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineContactFragment extends TFragment implements View.OnClickListener {

    private ImageView headImageView;
    private TextView userNameTextView;
    private ImageView sexImageView;
    private TextView yuxinTextView;
    /**
     * Plain String event value; when it is posted on the default EventBus, updateUserInfo reloads
     * the user info.
     */
    public static  final String   UPDATE_USER = "UPDATE_USER";
    private NimUserInfo userInfo;
    /**
     * Starts empty rather than null, so before getFile succeeds the dialog text has no number and
     * the URI is just "tel:" instead of "tel:null".
     */
    private String phone = "";
    private static final String TAG = MineContactFragment.class .getSimpleName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_layout, container, false);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister call in onDestroy; this class subscribes only to String
        // events.
        EventBus.getDefault().register(this);
        // Must run before any updateUI call can fill the views; updateUI still checks each view
        // for null.
        findViews();
        getFile();
    }

    /**
     * Each call reloads the user info from the provider, so the shown profile is refreshed every
     * time.
     */
    public void onCurrent() {
        getUserInfo();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void findViews() {
        headImageView = (ImageView) findView(R.id.image_head);
        userNameTextView = (TextView) findView(R.id.tv_name);
        sexImageView = (ImageView) findView(R.id.image_sex);
        yuxinTextView = (TextView) findView(R.id.tv_yuxin);
        findView(R.id.rl_user).setOnClickListener(this);
        findView(R.id.rl_collect).setOnClickListener(this);
        findView(R.id.rl_feedback).setOnClickListener(this);
        findView(R.id.rl_service).setOnClickListener(this);
        findView(R.id.rl_help).setOnClickListener(this);
        findView(R.id.rl_wallect).setOnClickListener(this);
        findView(R.id.rl_password).setOnClickListener(this);
        findView(R.id.rl_set).setOnClickListener(this);
    }

    private void getUserInfo() {
        // Synchronous lookup of the current account in the provider's cache; null means not
        // cached, so it falls back to an asynchronous fetch.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount());
        if (userInfo == null) {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(DemoCache.getAccount(), new SimpleCallback<NimUserInfo>() {
                @Override
                public void onResult(boolean success, NimUserInfo result, int code) {
                    // The async result can arrive after the fragment is detached; returning here
                    // avoids calling getContext or updating views with no host.
                    if (!isAdded()) {
                        return;
                    }
                    if (success) {
                        userInfo = result;
                        updateUI();
                    } else {
                        ToastHelper.showToast(getContext(), "getUserInfoFromRemote failed:" + code);
                    }
                }
            });
        } else {
            updateUI();
        }
    }


    /**
     * 获取配置信息，并取出客服电话
     */
    private void getFile() {
        // On success the whole FileEnity is posted on EventBus for other subscribers, and its data
        // field becomes the dial number; on failure nothing happens, so phone keeps its earlier
        // value.
        ContactHttpClient.getInstance().getFile(1, new ContactHttpClient.ContactHttpCallback<FileEnity>() {
            @Override
            public void onSuccess(final FileEnity file) {
                DialogMaker.dismissProgressDialog();
                if (file != null) {
                    EventBus.getDefault().post(file);
                    phone = file.getData().getField();
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {

            }
        });
    }

    /**
     * Each view is changed only when the new value is non-empty, so an empty avatar, name or accid
     * leaves what was shown before.
     */
    private void updateUI() {
        if (userInfo != null) {
            if (headImageView != null) {
                // The avatar is loaded with corners rounded by a radius of 6 pixels.
                if (!TextUtils.isEmpty(userInfo.getAvatar()))
                    Glide.with(this).applyDefaultRequestOptions(RequestOptions.bitmapTransform(new RoundedCorners(6))).load(userInfo.getAvatar()).into(headImageView);
            }
            if (userNameTextView != null) {
                if (!TextUtils.isEmpty(userInfo.getName())) {
                    userNameTextView.setText(userInfo.getName());
                }
            }

            if (yuxinTextView != null) {
                // The extension string is JSON mapped onto UserExtend; Gson returns null for null
                // or empty input, and the next check covers that case.
                UserExtend userExtend = new Gson().fromJson(userInfo.getExtension(), UserExtend.class);
                if (userExtend != null && !TextUtils.isEmpty(userExtend.getAccid())) {
                    yuxinTextView.setText(userExtend.getAccid());
                }
            }

            // Only MALE and FEMALE change the icon; any other gender keeps the current drawable.
            if(sexImageView!=null&&userInfo.getGenderEnum()!=null){
                if(userInfo.getGenderEnum() == GenderEnum.MALE){
                    sexImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.male));
                }else if(userInfo.getGenderEnum() == GenderEnum.FEMALE){
                    sexImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.female));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_service:
                // The prompt text is built with phone as it is at the moment of the tap. Only a
                // confirm dials and dismisses the dialog here; a cancel is left to CommomDialog.
                CommomDialog commomDialog = new CommomDialog(getContext(), R.style.yuxin_dialog, "您确定拨打电话"+phone+"？",
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // ACTION_DIAL opens the dialer with the number filled in but
                                    // does not place the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + phone);
                                    intent.setData(data);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }
                        }).setTitle("提示");
                commomDialog.show();

                break;
            case R.id.rl_user:
                // Opens the profile screen for the signed-in account, which is the same account
                // shown in the header.
                UserProfileSettingActivity.start(getContext(), DemoCache.getAccount());
                break;
            case R.id.rl_wallect:
                WalletActivity.start(getContext());
                break;
            case R.id.rl_password:
                PayPasswordActivity.start(getContext(), false);
                break;
            case R.id.rl_collect:
                CollectActivity.start(getContext(),false);
                break;
            case R.id.rl_feedback:
                FeedbackActivity.start(getContext(), "");
                break;
            case R.id.rl_help:
                startActivity(new Intent(getContext(), HelpCenterActivity.class));
                break;
            case R.id.rl_set:
                SetActivity.start(getContext());
                break;
        }


    }

    /**
     * Delivered on the main thread, so getUserInfo and updateUI can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(String event) {
        // Any other String event is ignored. Clearing userInfo first means a stale object is not
        // kept while the new lookup runs.
        if(event.equals(UPDATE_USER)){
            userInfo =null;
            getUserInfo();
        }
    }
}
