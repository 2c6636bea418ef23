package com.netease.nim.zhongxun.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.netease.nim.zhongxun.DemoCache;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;

/**
 * The app's main screen, started from the launcher.
 */
public class MainActivity extends AppCompatActivity {

    private static final String EXTRA_APP_QUIT = "APP_QUIT";

    /**
     * Signs the app out and goes back to the launcher screen.
     */
    public static void logout(Context context, boolean quit) {
        Preferences.saveUserToken("");
        DemoCache.clear();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_APP_QUIT, quit);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(EXTRA_APP_QUIT, false)) {
            finish();
        }
    }
}
