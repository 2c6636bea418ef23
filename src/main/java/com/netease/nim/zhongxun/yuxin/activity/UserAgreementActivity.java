/*
 * Shows a server-hosted agreement text whose kind is chosen by the int passed to start(). onCreate
 * chooses a title for that type and maps type 4 to request type 5. getFile then fetches the
 * document through ContactHttpClient behind a progress dialog and renders the returned HTML into
 * tv_content with HtmlText. initTitle runs twice: first with a feedback title, then with the
 * type-specific one, which replaces the title text.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.yuxin.enity.FileEnity;

import java.util.List;

import me.wcy.htmltext.HtmlText;
import me.wcy.htmltext.ImageLoader;
import me.wcy.htmltext.OnHtmlClickListener;

public class UserAgreementActivity extends UI implements View.OnKeyListener {

    private static final String TAG = UserAgreementActivity.class.getSimpleName();
    private TextView tv_content;
    /**
     * Starts as the intent's "type" extra (0 if absent) and may be rewritten in onCreate before
     * getFile sends it as the request type.
     */
    private int type;
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView leftTextView;
    private TextView titleTextView;
    private TextView rightTextView;
    /**
     * The "type" key must match the one onCreate reads.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra("type", type);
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
        setContentView(R.layout.activity_useragreement);
        // Has to run before getFile, because the success callback writes into tv_content.
        initComment();
        // Every branch below calls initTitle again, so this title text is always replaced; the
        // null rightTxt leaves the right text untouched.
        initTitle(getString(R.string.mine_feedback),R.drawable.back_icon,getString(R.string.back) ,0,null);
        type = getIntent().getIntExtra("type", 0);
        // 3 gets the service-agreement title and requests type 3; 4 gets the privacy title and
        // requests type 5; any other value, including the default 0, gets the registration title
        // and is sent as is. For example, start(ctx, 4) fetches file type 5.
        if (type == 3) {
            initTitle("\u7528\u6237\u670d\u52a1\u534f\u8bae",R.drawable.back_icon,getString(R.string.back) ,0,null);
        } else if (type == 4) {
            // the privacy policy is served as file type 5
            type = 5;
            initTitle("\u9690\u79c1\u653f\u7b56",R.drawable.back_icon,getString(R.string.back) ,0,null);
        } else {
            initTitle("\u7528\u6237\u6ce8\u518c\u534f\u8bae",R.drawable.back_icon,getString(R.string.back) ,0,null);
        }
        getFile();
    }

    private void initComment() {
        tv_content = findView(R.id.tv_content);
    }

    private void getFile() {
        // Without a network no dialog is shown and no request is made, so the content view stays
        // as the layout left it.
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }
        DialogMaker.showProgressDialog(this, getString(R.string.loading), false);
        ContactHttpClient.getInstance().getFile(type, new ContactHttpClient.ContactHttpCallback<FileEnity>() {
            @Override
            public void onSuccess(FileEnity enity) {
                DialogMaker.dismissProgressDialog();
                // A null result only dismisses the dialog; nothing is shown to the user.
                if (enity != null) {
                    // Code 0 is treated as success; any other code shows the server's message as a
                    // toast.
                    if (enity.getCode() == 0) {
                        // Empty content leaves tv_content unchanged and shows no message.
                        if (!TextUtils.isEmpty(enity.getData().getContent())) {
                            HtmlText.from(enity.getData().getContent())
                                    .setImageLoader(new ImageLoader() {
                                        @Override
                                        public void loadImage(String url, Callback callback) {

                                        }

                                        @Override
                                        public Drawable getDefaultDrawable() {
                                            // The default and error images are the same
                                            // placeholder drawable.
                                            return ContextCompat.getDrawable(UserAgreementActivity.this, R.drawable.nim_default_img);
                                        }

                                        @Override
                                        public Drawable getErrorDrawable() {
                                            return ContextCompat.getDrawable(UserAgreementActivity.this, R.drawable.nim_default_img);
                                        }

                                        @Override
                                        public boolean fitWidth() {
                                            return false;
                                        }

                                        @Override
                                        public int getMaxWidth() {
                                            return 500;
                                        }
                                    })
                                    .setOnHtmlClickListener(new OnHtmlClickListener() {
                                        @Override
                                        public void onImageClick(Context context, List<String> imagePaths, int position) {
                                        }

                                        @Override
                                        public void onLinkClick(Context context, String url) {

                                        }
                                    })
                                    .into(tv_content);
                        }
                    } else {
                        ToastHelper.showToast(UserAgreementActivity.this, enity.getMsg());
                    }
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // The server's error text is shown before the dialog is dismissed.
                ToastHelper.showToast(UserAgreementActivity.this, errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Only the left container is handled, by closing the screen; this screen never sets a right
     * image or text.
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    UserAgreementActivity.this.finish();

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Looks up the title views and sets listeners anew on every call. Each part is changed only
     * for a non-empty or non-zero argument, so text set by an earlier call stays when a later call
     * passes empty or null for that part.
     */
    public void initTitle(String centerTxt, int leftImageId, String leftTxt, int rightImageId, String rightTxt) {
        leftLinearLayout = findView(R.id.ll_left);
        rightLinearLayout = findView(R.id.ll_right);
        leftImageView = findView(R.id.image_left);
        rightImageView = findView(R.id.image_right);
        leftTextView = findView(R.id.tv_left);
        titleTextView = findView(R.id.tv_title);
        rightTextView = findView(R.id.tv_right);
        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);
        if (!TextUtils.isEmpty(centerTxt)) {
            titleTextView.setText(centerTxt);
        }
        if (leftImageId != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(leftImageId);
        }
        if (!TextUtils.isEmpty(leftTxt)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftTxt);
        }
        if (rightImageId != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightImageId);
        }
        if (!TextUtils.isEmpty(rightTxt)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightTxt);
        }
    }
}
