package com.netease.nim.zhongxun.main.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.zhongxun.R;

/**
 * About: the app's name and version.
 */
public class AboutActivity extends UI {

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findView(R.id.tv_title)).setText(R.string.about);
        ((ImageView) findView(R.id.image_left)).setImageResource(R.drawable.back_icon);
        findView(R.id.image_left).setVisibility(View.VISIBLE);
        ((TextView) findView(R.id.tv_left)).setText(R.string.back);
        findView(R.id.tv_left).setVisibility(View.VISIBLE);
        findView(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findView(R.id.tv_version)).setText(getString(R.string.about_version, version));
    }
}
