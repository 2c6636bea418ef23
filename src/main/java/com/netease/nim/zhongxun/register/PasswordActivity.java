/*
 * Lets the user set a new sign-in password. start() passes an isEdit flag that onCreate reads to
 * show or hide the old-password box. The done button runs save(), which checks the two new entries
 * locally and only then sends the user token, the old password and the new one to
 * ContactHttpClient.editPwd. Success shows a toast and closes the screen; failure shows the
 * server's message and keeps the screen open.
 */
package com.netease.nim.zhongxun.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.yuxin.enity.UserInfoEnity;

/**
 * Sets the sign-in password at the app server; when changing one (isEdit) the old password is
 * asked for too.
 */
public class PasswordActivity extends UI {

    /**
     * start() writes the flag under this key and onCreate reads it back, so both must use the same
     * key.
     */
    private static final String EXTRA_EDIT = "isEdit";

    private EditText oldPwd;
    private EditText newPwd;
    private EditText confirmPwd;

    public static void start(Context context, boolean isEdit) {
        Intent intent = new Intent(context, PasswordActivity.class);
        intent.putExtra(EXTRA_EDIT, isEdit);
        context.startActivity(intent);
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        initBackTitle(R.string.edit_login_password);
        oldPwd = findView(R.id.edit_old_pwd);
        newPwd = findView(R.id.edit_new_pwd);
        confirmPwd = findView(R.id.edit_confirm_pwd);
        // A missing extra reads as false, so a plain launch hides the old-password box.
        oldPwd.setVisibility(getIntent().getBooleanExtra(EXTRA_EDIT, false) ? View.VISIBLE : View.GONE);
        findView(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String pwd = newPwd.getText().toString();
        // Nothing is sent unless the new password is non-empty and both boxes match exactly; "abc"
        // against "abd" only shows password_not_match.
        if (TextUtils.isEmpty(pwd) || !pwd.equals(confirmPwd.getText().toString())) {
            ToastHelper.showToast(this, R.string.password_not_match);
            return;
        }
        // The old-password text is read even when its box is hidden.
        ContactHttpClient.getInstance().editPwd(Preferences.getUserToken(), oldPwd.getText().toString(), pwd,
                new ContactHttpClient.ContactHttpCallback<UserInfoEnity>() {
                    @Override
                    public void onSuccess(UserInfoEnity enity) {
                        ToastHelper.showToast(PasswordActivity.this, R.string.password_saved);
                        // The screen closes only on success; onFailed leaves it open so the user
                        // can try again.
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        ToastHelper.showToast(PasswordActivity.this, errorMsg);
                    }
                });
    }
}
