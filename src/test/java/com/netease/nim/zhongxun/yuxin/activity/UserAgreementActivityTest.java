/*
 * Opens the privacy entry of the settings screen and waits until the agreement screen has loaded
 * text that begins with the privacy title. The screen's title must show the same text.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {

    @Test
    public void privacyFromTheSettingsShowsThePrivacyText() throws Exception {
        AppServerHelper.signIn("ua1");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.rl_private).performClick();
        Intent intent = shadowOf(set).getNextStartedActivity();
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        TextView content = activity.findViewById(R.id.tv_content);
        // The content arrives asynchronously, so this polls up to 400 × 5 ms, about 2 s, while the
        // text stays empty.
        for (int i = 0; i < 400 && content.getText().length() == 0; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(content.getText().toString().startsWith("隐私政策"));
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
