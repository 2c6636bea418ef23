/*
 * Tests of the settings screen. The cache size it shows must reflect a file written into the SDK's
 * image cache, and clearing the cache must delete that file and show zero. The about entry must
 * open a screen showing the version. Logging out must clear the stored token, leave NIM no longer
 * logged in, and return to the main activity.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.main.activity.AboutActivity;
import com.netease.nim.zhongxun.main.activity.MainActivity;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.cache.CacheManager;
import com.netease.nimlib.cache.CacheType;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Test
    public void showsTheCacheSizeAndClearingEmptiesIt() throws Exception {
        // Writes 3 × 1024 × 1024 zero bytes into the image cache. That shows as "3.00 M", so the
        // size is in units of 1024 × 1024 bytes with two decimals.
        File file = new File(CacheManager.getInstance().getPath(CacheType.TYPE_IMAGE), "a.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The size is filled in through the main looper, so it is only set after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        TextView cache = activity.findViewById(R.id.tv_cache);
        assertEquals("3.00 M", cache.getText().toString());
        activity.findViewById(R.id.rl_clear_cache).performClick();
        // Clearing also runs through the main looper before the label reads "0.00 M".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.00 M", cache.getText().toString());
        assertTrue(!file.exists());
    }

    @Test
    public void aboutShowsTheVersion() {
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        activity.findViewById(R.id.rl_about).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The about screen shows the version under a fixed prefix.
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void logoutReturnsToTheStartSignedOut() throws Exception {
        AppServerHelper.signInAll("set1");
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        activity.findViewById(R.id.tv_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Logout leaves the stored token as an empty string, not null.
        assertEquals("", Preferences.getUserToken());
        assertNotEquals(StatusCode.LOGINED, NimCore.getStatus());
    }
}
