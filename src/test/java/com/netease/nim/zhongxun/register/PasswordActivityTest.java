/*
 * Checks the change-password screen reached from SetActivity for account pw1. A change with an
 * empty old password must succeed and close the screen. A later attempt with a wrong old password
 * must show the 原密码错误 toast. login then asks the app server directly: the wrong password must
 * answer 302, and secret1 must answer 0, proving only the first change took effect.
 */
package com.netease.nim.zhongxun.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.activity.SetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

    @Test
    public void changesTheSignInPasswordOnlyWithTheOldOne() throws Exception {
        AppServerHelper.signIn("pw1");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.rl_edit_pwd).performClick();
        Intent intent = shadowOf(set).getNextStartedActivity();
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        // The old-password field must be visible, because the test fills it in for both attempts.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_old_pwd).getVisibility());
        change(activity, "", "secret1");
        assertTrue(activity.isFinishing());
        // The same Intent from SetActivity builds a fresh screen, so the second attempt starts
        // with the same extras as the first.
        PasswordActivity again = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        // By now the password is secret1, so wrong does not match as the old password.
        change(again, "wrong", "secret2");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(302, login("pw1", "wrong"));
        assertEquals(0, login("pw1", "secret1"));
    }

    private static void change(PasswordActivity activity, String old, String pwd) throws Exception {
        ((EditText) activity.findViewById(R.id.edit_old_pwd)).setText(old);
        ((EditText) activity.findViewById(R.id.edit_new_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.edit_confirm_pwd)).setText(pwd);
        // Clearing earlier toasts means the wait below ends only on a toast raised by this click.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_done).performClick();
        // Polls up to 400 times at 5 ms each, about two seconds. The loop also ends without a
        // toast, leaving the caller's assertions to fail.
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The code the app server answers a sign-in with. */
    private static int login(String account, String password) throws Exception {
        // app.server must end with a slash, because the path is appended directly. The account and
        // password are not URL-encoded, so they must contain only characters that are legal in a
        // query string.
        URL url = new URL(System.getProperty("app.server") + "app/user/login?account=" + account + "&password=" + password);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // This is a POST with the parameters in the query string and no request body.
        connection.setRequestMethod("POST");
        // An HTTP error status makes getInputStream throw IOException, which fails the test before
        // any parsing.
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Keeps the digits of a body that starts with {"code":. For {"code":302,"msg":"x"} the
        // result is 302. A body of any other shape, or one spanning several lines, stays as it is,
        // and parseInt throws NumberFormatException.
        return Integer.parseInt(body.replaceAll("^\\{\"code\":(\\d+).*$", "$1"));
    }
}
