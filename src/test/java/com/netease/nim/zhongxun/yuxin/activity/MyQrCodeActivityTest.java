/*
 * Checks the QR card screen for an account and for a team. For an account it opens the screen
 * through start and checks the shown name. It checks that the user's extension JSON carries a
 * qrCode ending in /qrcode/USER_ and the account, then saves the card and expects one PNG in
 * external storage. For a team it goes from the team chat's right action to the team page and its
 * QR entry, checking the team name and a TEAM_ code in the team's extServer JSON.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.event.UserExtend;
import com.netease.nim.uikit.business.team.activity.AdvancedTeamInfoActivity;
import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.session.SessionHelper;
import com.netease.nim.zhongxun.session.activity.MessageActivity;
import com.netease.nim.zhongxun.yuxin.rxjava.ApiUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyQrCodeActivityTest {

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void showsTheAccountsCardWithItsQrCodeAndSavesItAsAPicture() throws Exception {
        AppServerHelper.signInAll("qr1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyQrCodeActivity.start(host, false, "qr1");
        MyQrCodeActivity activity = Robolectric.buildActivity(MyQrCodeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Draining the main looper runs posted work before the card's name is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("qr1", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        NimUserInfo info = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo("qr1");
        // The user's extension is parsed with Gson into UserExtend to reach its qrCode.
        assertTrue(new Gson().fromJson(info.getExtension(), UserExtend.class).getQrCode().endsWith("/qrcode/USER_qr1"));

        // External storage is marked mounted so the save can proceed; a success toast and one .png
        // in the storage directory are then expected.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.ll_right).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
    }

    @Test
    public void theTeamChatOpensTheTeamsPageWhoseEntryShowsTheTeamsCardWithItsQrCode() throws Exception {
        AppServerHelper.signInAll("qr2");
        String tid = ApiUtils.getApi().createTeam("Cards", "qr2", "").blockingFirst().getData().getTid();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SessionHelper.startTeamSession(host, tid);
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.ll_right).performClick();
        AdvancedTeamInfoActivity team = Robolectric.buildActivity(AdvancedTeamInfoActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        team.findViewById(R.id.team_qrcode).performClick();
        MyQrCodeActivity activity = Robolectric.buildActivity(MyQrCodeActivity.class,
                shadowOf(team).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cards", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // A team code has an invite segment after the tid, so only the prefix up to the tid is
        // checked.
        String qrCode = new Gson().fromJson(NimUIKit.getTeamProvider().getTeamById(tid).getExtServer(), UserExtend.class).getQrCode();
        assertTrue(qrCode.contains("/qrcode/TEAM_" + tid + "_"));
    }
}
