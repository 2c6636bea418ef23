/*
 * Shows a help page whose HTML comes from the server. onCreate inflates the layout, sets up a
 * title bar whose left area closes the screen, configures the WebView, and then requests the page
 * content. Without a network connection only a toast appears. Otherwise a progress dialog stays up
 * while the request runs and is dismissed in both callbacks. A response with code 0 and non-empty
 * content is loaded into the WebView as an HTML string; any other code shows the server's message.
 */
package com.netease.nim.zhongxun.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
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

public class HelpCenterActivity extends UI {

    WebView mWebView;
    private ImageView leftImageView, rightImageView;
    private TextView leftTextView, titleTextView, rightTextView;
    private LinearLayout leftLinearLayout, rightLinearLayout;

    /**
     * Both title bar areas share this listener, but only the left area reacts, by closing the
     * activity; clicks on the right area fall to the default branch and do nothing.
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initTitle and findViews, which look up their views in this layout;
        // getFile comes last because its callback writes into mWebView.
        setContentView(R.layout.actitity_help_center);
        // Passing 0 and null for the right side leaves the right image and text at their layout
        // visibility.
        initTitle(getString(R.string.help_center), R.drawable.back_icon, getString(R.string.back), 0, null);
        findViews();
        getFile();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void findViews() {
        mWebView = (WebView) findView(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setTextSize(WebSettings.TextSize.LARGEST);

        // These later calls replace the earlier values, so zoom support ends up off and
        // LOAD_NO_CACHE is the cache mode in effect.
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Transparent web view background
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);
    }


    private void getFile() {
        // With no connection no request is made, no dialog is shown, and the WebView stays empty.
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
        } else {
            DialogMaker.showProgressDialog(this, getString(R.string.loading), false);
            ContactHttpClient.getInstance().getFile(4,new ContactHttpClient.ContactHttpCallback<FileEnity>() {
                @Override
                public void onSuccess(FileEnity fileEnity) {
                    DialogMaker.dismissProgressDialog();
                    // A null response only dismisses the dialog, with no message to the user.
                    if (fileEnity != null) {
                        if (fileEnity.getCode() == 0) {
                            if (!TextUtils.isEmpty(fileEnity.getData().getContent())) {
                                // The HTML is passed as a string rather than a URL, so the page
                                // body comes entirely from the response, rendered with the given
                                // MIME type and encoding.
                                mWebView.loadDataWithBaseURL(null,fileEnity.getData().getContent(),
                                        "text/html","UTF-8",null);
                            }
                        } else {
                            ToastHelper.showToast(HelpCenterActivity.this, fileEnity.getMsg());
                        }
                    }
                }

                // This runs instead of onSuccess when the request fails, so the dialog is
                // dismissed here as well and does not stay open.
                @Override
                public void onFailed(int code, String errorMsg) {
                    ToastHelper.showToast(HelpCenterActivity.this, errorMsg);
                    DialogMaker.dismissProgressDialog();
                }
            });
        }

    }


    /**
     * Each argument is applied only when set: a zero image id or empty text leaves that view
     * untouched at its layout visibility, while both side areas always get the click listener.
     */
    public void initTitle(String titleContent, int leftImgID, String leftContent, int rightImgID, String rightContent) {
        leftLinearLayout = (LinearLayout) findView(R.id.ll_left);
        rightLinearLayout = (LinearLayout) findView(R.id.ll_right);
        leftImageView = (ImageView) findView(R.id.image_left);
        rightImageView = (ImageView) findView(R.id.image_right);
        leftTextView = (TextView) findView(R.id.tv_left);
        titleTextView = (TextView) findView(R.id.tv_title);
        rightTextView = (TextView) findView(R.id.tv_right);
        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);
        if (!TextUtils.isEmpty(titleContent)) {
            titleTextView.setText(titleContent);
        }

        if (leftImgID != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(leftImgID);
        }

        if (!TextUtils.isEmpty(leftContent)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftContent);
        }

        if (rightImgID != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightImgID);
        }

        if (!TextUtils.isEmpty(rightContent)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightContent);
        }

    }


}
