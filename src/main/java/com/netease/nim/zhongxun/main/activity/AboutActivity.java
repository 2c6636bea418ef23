/*
 * Reads this app's own versionName from the package manager and shows it through the about_version
 * string. If the lookup fails, the version is formatted as empty text.
 */
package com.netease.nim.zhongxun.main.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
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
        initBackTitle(R.string.about);
        String version = "";
        try {
            // Looks up the running app's own package, whose versionName comes from its manifest.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up its own package should not fail, but if it does, version stays "" and the
            // text is still set.
            e.printStackTrace();
        }
        ((TextView) findView(R.id.tv_version)).setText(getString(R.string.about_version, version));
    }
}
