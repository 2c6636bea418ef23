/*
 * Opens HelpCenterActivity for a signed-in account and waits until its WebView has received HTML
 * through loadDataWithBaseURL. It then checks that the HTML contains the help-centre title 帮助中心.
 */
package com.netease.nim.zhongxun.main.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

    @Test
    public void showsTheHelpTextInTheWebView() throws Exception {
        AppServerHelper.signIn("help1");
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        // Polls up to 400 times at 5 ms each, about two seconds, because the page content arrives
        // asynchronously. If it never arrives, getLastLoadDataWithBaseURL stays null and the check
        // below fails on dereferencing it.
        for (int i = 0; i < 400 && web.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("帮助中心"));
    }
}
