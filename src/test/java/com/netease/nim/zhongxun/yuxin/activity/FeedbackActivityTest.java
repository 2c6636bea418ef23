/*
 * Drives the feedback screen end to end under Robolectric, reaching it from a team page, a user
 * profile or a chat row's long-press menu. Each test passes the intent that page started to send,
 * which attaches one picture, checks that blank text is refused, submits real text and reads the
 * new entry from AppServer's reports list. The test then checks the fields the screen added from
 * its intent. tearDown logs the SDK out after each test so the next sign-in starts from nothing.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import static com.netease.nim.zhongxun.yuxin.activity.CollectActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nim.uikit.business.team.activity.AdvancedTeamInfoActivity;
import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.contact.activity.UserProfileActivity;
import com.netease.nim.zhongxun.session.MessageActivityTest;
import com.netease.nim.zhongxun.session.activity.MessageActivity;
import com.netease.nim.zhongxun.yuxin.rxjava.ApiUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** What the app-server stand-in received as feedback and reports. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> received() throws Exception {
        // The reports field is private and static, so it is opened reflectively and read with
        // get(null); the cast to a list of maps is unchecked, hence the suppression.
        Field reports = AppServer.class.getDeclaredField("reports");
        reports.setAccessible(true);
        return (List<Map<String, Object>>) reports.get(null);
    }

    /** Types the text, adds one picture and submits; answers what the stand-in received. */
    private static Map<String, Object> send(Intent intent) throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // Index 0 is the add tile while nothing is attached; afterwards the counter reads
        // count/limit, here 1/4.
        MyCollectEmojActivityTest.pickPicture(activity, (GridView) activity.findViewById(R.id.mygridview), 0);
        assertEquals("1/4", ((TextView) activity.findViewById(R.id.imagesize)).getText().toString());
        EditText input = activity.findViewById(R.id.input_editext);
        // Two spaces count as empty: the click must give the empty-content toast and file nothing,
        // which is why the baseline count is taken only after this refused click.
        input.setText("  ");
        activity.findViewById(R.id.uplod_btn).performClick();
        assertEquals(activity.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());
        // The baseline lets the check expect exactly one new entry at index before, even when
        // earlier tests already filed reports.
        int before = received().size();

        input.setText("it hangs");
        activity.findViewById(R.id.uplod_btn).performClick();
        // Submitting completes off the click, so the helper polls until the screen finishes itself
        // before the reports are read.
        await(activity::isFinishing);
        assertEquals(before + 1, received().size());
        Map<String, Object> report = received().get(before);
        assertEquals("it hangs", report.get("content"));
        // Only the one picked picture may travel with the report.
        assertEquals(1, ((List<?>) report.get("images")).size());
        return report;
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void aTeamAndAUserAreReportedFromTheirPages() throws Exception {
        AppServerHelper.signInAll("feedbacker");
        // The team is created through the app's API so the team page has a real tid to load.
        String tid = ApiUtils.getApi().createTeam("Noisy", "feedbacker", "").blockingFirst().getData().getTid();
        // A bare Activity acts as launcher: start records an intent on it, and that intent is
        // built into the real page the way the system would.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdvancedTeamInfoActivity.start(host, tid);
        AdvancedTeamInfoActivity team = Robolectric.buildActivity(AdvancedTeamInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        team.findViewById(R.id.team_report).performClick();
        Map<String, Object> report = send(shadowOf(team).getNextStartedActivity());
        // A report opened from a team page carries the tid under the key gropuId and the
        // reporter's account.
        assertEquals(tid, report.get("gropuId"));
        assertEquals("feedbacker", report.get("account"));

        UserProfileActivity.start(host, "noisy");
        UserProfileActivity user = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        user.findViewById(R.id.rl_report).performClick();
        assertEquals("noisy", send(shadowOf(user).getNextStartedActivity()).get("userId"));
    }

    @Test
    public void aReceivedMessageIsReportedFromTheChat() throws Exception {
        // reporter is only signed in on AppServer, while spammer uses signInAll so its SDK session
        // can send the text; spammer then logs out so reporter can sign in and open the chat.
        AppServer.signIn("reporter");
        AppServerHelper.signInAll("spammer");
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage("reporter", SessionTypeEnum.P2P, "spam"), false);
        NIMClient.getService(AuthService.class).logout();
        AppServerHelper.signInAll("reporter");
        MessageActivity chat = MessageActivityTest.open("spammer");
        // Long-pressing the first row's content opens the message menu dialog; its report item is
        // found by its visible label.
        MessageActivityTest.rows(chat).get(0).findViewById(R.id.message_item_content).performLongClick();
        ArrayList<View> items = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(items, "举报", View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        Map<String, Object> report = send(shadowOf(chat).getNextStartedActivity());
        assertEquals("spam", report.get("chatContent"));
        assertEquals("spammer", report.get("fromAccount"));
        // A report from a chat carries the message text, its sender and the type string 0.
        assertEquals("0", report.get("type"));
    }
}
