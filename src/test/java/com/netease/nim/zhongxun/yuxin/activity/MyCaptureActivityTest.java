/*
 * Checks the scan screen's pick-from-gallery path. pick downloads the server's QR picture for some
 * text, opens the screen, taps its right action and answers the resulting GET_CONTENT request with
 * that file, and scan then polls until the screen finishes and returns the intent it started. A
 * USER_ code must add the account as a friend and open the profile. A TEAM_ code with an invite
 * code must add the scanner to the team, and an https link must start a VIEW intent. The SDK is
 * logged out after each test.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.netease.nim.uikit.business.team.activity.AdvancedTeamInfoActivity;
import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.contact.activity.UserProfileActivity;
import com.netease.nim.zhongxun.yuxin.rxjava.ApiUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MyCaptureActivityTest {

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void aPictureOfAnAccountsQrCodeAddsTheFriendAndATeamsJoinsTheTeam() throws Exception {
        // cap2 only has to exist on the server to be scanned; cap1 signs in fully as the scanner.
        AppServer.signIn("cap2");
        AppServerHelper.signInAll("cap1");
        Intent next = scan("USER_cap2");
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
        final List<String> friends = new ArrayList<>();
        // The friend list is read back through the SDK; the callback fills the list once the main
        // looper is drained below.
        NIMClient.getService(FriendService.class).queryFriendAccounts().setCallback(new RequestCallbackWrapper<List<String>>() {
            @Override
            public void onResult(int code, List<String> result, Throwable exception) {
                friends.addAll(result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly cap2 means the scan added that one friend and nothing else.
        assertEquals(Arrays.asList("cap2"), friends);

        String tid = ApiUtils.getApi().createTeam("Scan", "cap2", "").blockingFirst().getData().getTid();
        // Team codes are TEAM_, the tid, an underscore, then the invite code read from AppServer's
        // record of the team.
        next = scan("TEAM_" + tid + "_" + AppServer.team(tid).get("inviteCode"));
        assertEquals(AdvancedTeamInfoActivity.class.getName(), next.getComponent().getClassName());
        // cap2 is listed first from creating the team and cap1 follows as the member the scan
        // added.
        assertEquals(Arrays.asList("cap2", "cap1"), AppServer.team(tid).get("members"));
    }

    @Test
    public void aPictureOfASecureWebLinkOpensIt() throws Exception {
        AppServerHelper.signInAll("cap3");
        MyCaptureActivity activity = pick("https://example.com/page");
        Intent view = null;
        // This screen need not finish, so the loop polls the started activity up to 400 times, 5
        // ms apart.
        for (int i = 0; i < 400 && (view = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/page", view.getDataString());
    }

    /** Picks the app server's QR picture of the text on the scan screen and answers the screen that it opened. */
    private static Intent scan(String text) throws Exception {
        MyCaptureActivity activity = pick(text);
        // Up to 400 polls 5 ms apart, draining the main looper each time, for the screen to finish
        // after handling the code.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Saves the app server's QR picture of the text and picks it from the gallery on the scan screen. */
    private static MyCaptureActivity pick(String text) throws Exception {
        File picture = File.createTempFile("qrcode", ".png");
        // The app.server property is the server's base URL and must end in a slash, since qrcode/
        // and the text are appended directly.
        try (InputStream in = new URL(System.getProperty("app.server") + "qrcode/" + text).openStream()) {
            Files.write(picture.toPath(), in.readAllBytes());
        }
        MyCaptureActivity activity = Robolectric.buildActivity(MyCaptureActivity.class).setup().get();
        activity.findViewById(R.id.ll_right).performClick();
        // ll_right must launch a GET_CONTENT pick for result; the reply carries the downloaded
        // file as a file Uri.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return activity;
    }
}
