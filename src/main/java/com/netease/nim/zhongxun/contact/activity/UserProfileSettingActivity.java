/*
 * Shows the profile of the account given in the intent, lets the user pick a gender, and saves the
 * shown name with the chosen gender. onCreate wires the back, save and gender controls, then fills
 * the views from the provider's cache or, on a miss, from an asynchronous fetch. show and
 * showGender keep the gender field in step with its label, and chooseGender changes both through
 * showGender. save reads the name back from its label and the gender from the field, sends both in
 * one update, and on code 200 posts UPDATE_USER and finishes.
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
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.main.fragment.MineContactFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in account's own profile: head picture, name, account and gender, from the user info
 * provider. The name and the gender can be changed and saved; the screens that show them reload on
 * UPDATE_USER.
 */
public class UserProfileSettingActivity extends UI {

    /**
     * Intent key for the account: start writes it and onCreate reads it.
     */
    private static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

    /**
     * The gender save sends; it stays UNKNOWN if the profile never loads and the user picks
     * nothing, so UNKNOWN's value is what gets saved then.
     */
    private GenderEnum gender = GenderEnum.UNKNOWN;

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, UserProfileSettingActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_set_activity);
        ((TextView) findView(R.id.tv_title)).setText(R.string.user_profile_setting);
        findView(R.id.image_left).setVisibility(View.VISIBLE);
        ((ImageView) findView(R.id.image_left)).setImageResource(R.drawable.back_icon);
        findView(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView save = findView(R.id.tv_right);
        save.setVisibility(View.VISIBLE);
        save.setText(R.string.save);
        findView(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findView(R.id.tv_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGender();
            }
        });
        // A cached profile is shown at once; only on a cache miss is the server asked, and the
        // views stay as the layout left them until that answer arrives.
        final String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        NimUserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (userInfo != null) {
            show(userInfo);
        } else {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(account, new SimpleCallback<NimUserInfo>() {
                @Override
                public void onResult(boolean success, NimUserInfo result, int code) {
                    // The answer can arrive after the user has left the screen; nothing is drawn
                    // or toasted into a finishing activity.
                    if (isFinishing()) {
                        return;
                    }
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
        // An empty avatar leaves the layout's picture in place instead of handing Glide nothing to
        // load.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Glide.with(this).load(userInfo.getAvatar()).into((ImageView) findView(R.id.iv_head));
        }
        ((TextView) findView(R.id.tv_name)).setText(userInfo.getName());
        ((TextView) findView(R.id.tv_account)).setText(userInfo.getAccount());
        // Goes through showGender so the gender field starts from the stored value, and saving
        // without choosing keeps it.
        showGender(userInfo.getGenderEnum());
    }

    /**
     * Records the choice and updates the label together; any value but MALE or FEMALE, UNKNOWN
     * included, shows gender_unknown.
     */
    private void showGender(GenderEnum gender) {
        this.gender = gender;
        ((TextView) findView(R.id.tv_gender)).setText(gender == GenderEnum.MALE ? R.string.male
                : gender == GenderEnum.FEMALE ? R.string.female : R.string.gender_unknown);
    }

    /**
     * Offers only male and female, so once chosen the gender cannot be set back to UNKNOWN here;
     * closing the dialog without a pick leaves the field unchanged.
     */
    private void chooseGender() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.addItem(getString(R.string.male), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                showGender(GenderEnum.MALE);
            }
        });
        dialog.addItem(getString(R.string.female), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                showGender(GenderEnum.FEMALE);
            }
        });
        dialog.show();
    }

    /**
     * Saves the name and the gender through the SDK, then has the screens that show them reload.
     */
    private void save() {
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
        // The name is read back from the label, so it is whatever show last put there, or the
        // layout's text if the profile never loaded.
        fields.put(UserInfoFieldEnum.NAME, ((TextView) findView(R.id.tv_name)).getText().toString());
        // The SDK field takes the enum's integer value, not the enum.
        fields.put(UserInfoFieldEnum.GENDER, gender.getValue());
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // 200 is the success code; only then do listeners reload and the screen close,
                // otherwise it stays open with the code in a toast so the user can try again.
                if (code == 200) {
                    EventBus.getDefault().post(MineContactFragment.UPDATE_USER);
                    finish();
                } else {
                    ToastHelper.showToast(UserProfileSettingActivity.this, "updateUserInfo failed:" + code);
                }
            }
        });
    }
}
