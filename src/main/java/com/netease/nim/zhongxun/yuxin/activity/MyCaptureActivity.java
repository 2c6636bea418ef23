/*
 * Scans QR codes, either live through an embedded CaptureFragment or from an image the user picks
 * via the title bar, and routes every decoded text through doResult. doResult dispatches on
 * prefix. Web links open in a viewer. USER_ codes add a friend directly through the NIM
 * FriendService. TEAM_ codes either join through ContactHttpClient with an invite code or apply
 * through TeamService. Anything else is only shown as a toast. Every success and failure callback
 * of the friend and team requests finishes the screen, while a web link leaves it open.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jrmf360.normallib.base.utils.ToastUtil;
import com.lljjcoder.citylist.Toast.ToastUtils;
import com.netease.nim.uikit.business.team.activity.AdvancedTeamInfoActivity;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.zhongxun.DemoCache;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.contact.activity.UserProfileActivity;
import com.netease.nim.zhongxun.yuxin.enity.TeamInfo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * Initial the camera
 */
public class MyCaptureActivity extends UI implements View.OnKeyListener {

    private static final String TAG = MyCaptureActivity.class.getSimpleName();

    /**
     * Title-bar views bound in initTitle; they can only be looked up after setContentView has run
     * in onCreate.
     */
    private TextView leftTextView;
    private TextView titleTextView;
    private TextView rightTextView;
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;


    /**
     * Launches with no extras, since all input comes from the camera or from a picked image.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyCaptureActivity.class);
        context.startActivity(intent);
    }

    /**
     * Request code that links the gallery pick started by the right title container to its
     * handling in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 101;

    /**
     * sanning result callback
     **/
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        // Live-camera decode result; the bitmap is ignored and only the decoded text is routed.
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            doResult(result);
        }

        // A failed live decode only shows a toast; nothing here finishes the activity.
        @Override
        public void onAnalyzeFailed() {
            ToastUtil.showLongToast(MyCaptureActivity.this, "解析二维码失败");
        }
    };

    /**
     * Returns false so the base UI class shows no up arrow; the back icon in the title bar closes
     * the screen instead.
     */
    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    /**
     * Never consumes key events, so every key, Back included, keeps its default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Set activity layout
         */
        setContentView(R.layout.capture_activity);
        // Must follow setContentView because initTitle finds its views in the inflated layout.
        // Passing 0 and null leaves the right image and the left text untouched, while the right
        // text shows the photo label that opens the gallery.
        initTitle(getString(R.string.scan_myqrcode), R.drawable.back_icon, null, 0, getString(R.string.photo));
        initComment();
    }

    private void initComment() {
        // Embeds the zxing capture fragment in fl_my_container with the my_camera layout, wired to
        // the analyzeCallback field so live decodes reach doResult.
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }


    /**
     * 处理扫描结果
     */
    public void doResult(String result) {

        if (result.startsWith("http://") || result.startsWith("https://")) {
            Uri uri = Uri.parse(result);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (result.startsWith("USER_")) {
            // split drops trailing empty strings. "USER_abc" gives [USER, abc], while a bare
            // "USER_" gives only [USER], so the length check skips it without any message. With
            // "USER_a_b" only "a" is used as the account.
            String[] split = result.split("_");
            if (split.length > 1) {
                final String userAccount = split[1];
                // Refuses the current login's own account; an empty account skips this check and
                // goes on to addFriend.
                if (!TextUtils.isEmpty(userAccount) && userAccount.equals(DemoCache.getAccount())) {
                    ToastHelper.showToast(this, "不能加自己为好友");
                } else {
                    // Adds with VerifyType.DIRECT_ADD and an empty postscript; each callback
                    // outcome finishes the activity.
                    NIMClient.getService(FriendService.class)
                            .addFriend(new AddFriendData(userAccount, VerifyType.DIRECT_ADD, ""))
                            .setCallback(new RequestCallback<Void>() {
                                @Override
                                public void onSuccess(Void param) {
                                    // Dismisses any progress dialog, then opens the new friend's
                                    // profile before closing.
                                    DialogMaker.dismissProgressDialog();
                                    ToastHelper.showToast(MyCaptureActivity.this, "添加好友成功");
                                    UserProfileActivity.start(MyCaptureActivity.this, userAccount);
                                    finish();
                                }

                                @Override
                                public void onFailed(int code) {
                                    // Code 408 shows the network_is_not_available string; any
                                    // other code is shown raw after the "on failed:" prefix.
                                    if (code == 408) {
                                        ToastHelper.showToast(MyCaptureActivity.this, R.string.network_is_not_available);
                                    } else {
                                        ToastHelper.showToast(MyCaptureActivity.this, "on failed:" + code);
                                    }
                                    finish();
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    // Exceptions close the screen without any toast.
                                    finish();
                                    DialogMaker.dismissProgressDialog();
                                }
                            });
                }
            }
        } else if (result.startsWith("TEAM_")) {
            // "TEAM_123_abc" gives three parts and goes to the server join with invite code "abc".
            // "TEAM_123", or "TEAM_123_" with its trailing empty part dropped, gives two parts and
            // goes to applyJoinTeam. A bare "TEAM_" gives one part and does nothing.
            String[] split = result.split("_");
            if (split.length > 2) {
                final String teamAccount = split[1];
                String inviteCode = split[2];
                // Joins through the app's own server on behalf of the current account, then opens
                // the team info screen on success.
                ContactHttpClient.getInstance().addMember(teamAccount, inviteCode, DemoCache.getAccount(), new ContactHttpClient.ContactHttpCallback<TeamInfo>() {
                    @Override
                    public void onSuccess(TeamInfo param) {
                        AdvancedTeamInfoActivity.start(MyCaptureActivity.this, teamAccount);
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        // The server's error text is passed to ToastUtils.showShortToast and the screen then closes,
                        // so a failed join cannot be retried without scanning again.
                        ToastUtils.showShortToast(MyCaptureActivity.this, errorMsg);
                        finish();
                    }
                });
            } else if (split.length == 2) {
                final String teamAccount = split[1];
                // Applies through the NIM TeamService with a null postscript; the returned team's
                // name fills the team_join_success string.
                NIMClient.getService(TeamService.class).applyJoinTeam(teamAccount, null).setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        String teamName = team.getName();
                        String description = getString(R.string.team_join_success, teamName);
                        ToastHelper.showToast(MyCaptureActivity.this, description);
                        AdvancedTeamInfoActivity.start(MyCaptureActivity.this, teamAccount);
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        // Codes 808, 809 and 806 map to the apply-sent, already-in-team and
                        // team-limit strings; any other code is shown as a raw number.
                        if (code == 808) {
                            ToastHelper.showToast(MyCaptureActivity.this, R.string.team_apply_to_join_send_success);
                        } else if (code == 809) {
                            ToastHelper.showToast(MyCaptureActivity.this, R.string.has_exist_in_team);
                        } else if (code == 806) {
                            ToastHelper.showToast(MyCaptureActivity.this, R.string.team_num_limit);
                        } else {
                            ToastHelper.showToast(MyCaptureActivity.this, "failed, error code =" + code);
                        }
                        finish();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        finish();
                    }
                });
            }
        } else
            ToastUtil.showLongToast(this, result);
    }


    /**
     * Binds the title bar, makes its background transparent and wires both side containers to
     * titleListener. Each piece (title, left icon, left text, right icon, right text) is made
     * visible and set only when its argument is non-zero or non-empty, and each text shown is
     * coloured white.
     */
    public void initTitle(String title, int topLeftResId, String topLeftStr, int topRightResId, String topRightStr) {
        findView(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
        leftLinearLayout = (LinearLayout) findView(R.id.ll_left);
        rightLinearLayout = (LinearLayout) findView(R.id.ll_right);
        leftImageView = (ImageView) findView(R.id.image_left);
        rightImageView = (ImageView) findView(R.id.image_right);
        leftTextView = (TextView) findView(R.id.tv_left);
        titleTextView = (TextView) findView(R.id.tv_title);
        rightTextView = (TextView) findView(R.id.tv_right);
        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
            titleTextView.setTextColor(getResources().getColor(R.color.white));
        }
        if (topLeftResId != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(topLeftResId);
        }
        if (!TextUtils.isEmpty(topLeftStr)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(topLeftStr);
            leftTextView.setTextColor(getResources().getColor(R.color.white));
        }
        if (topRightResId != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(topRightResId);
        }
        if (!TextUtils.isEmpty(topRightStr)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(topRightStr);
            rightTextView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The right container opens a system picker for openable images of any type, answered
            // under REQUEST_IMAGE. The left container closes the screen.
            switch (v.getId()) {
                case R.id.ll_right:
                    Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
                    innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    innerIntent.setType("image/*");
                    startActivityForResult(innerIntent, REQUEST_IMAGE);
                    break;
                case R.id.ll_left:
                    MyCaptureActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; only a non-null intent with the matching request code
        // leads to decoding.
        if (requestCode == REQUEST_IMAGE && data != null) {
            // 获取选中图片的路径
            Uri uri = data.getData();

            try {
                // Resolves the content Uri to a file path with ImageUtil before decoding. Any
                // exception from resolution or decoding is printed, and the pick is dropped
                // without a toast.
                CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(this, uri), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        // Unlike the live path, a successful decode here also shows the raw text
                        // in a toast after routing it.
                        doResult(result);
                        Toast.makeText(MyCaptureActivity.this, "解析结果:" + result, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        Toast.makeText(MyCaptureActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
