/*
 * Drives the new-group screen under Robolectric, first with a blank name and then with a real one.
 * The blank name must be refused with a toast and must not open the member selector. With a real
 * name, the members returned from the selector make a team on the stub app server, and the screen
 * finishes. The team id is taken from the first message the signed-in creator receives after the
 * team is made. That id is then checked against the server's record and against the chat the
 * screen opens.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.session.activity.MessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class NewGroupActivityTest {

    @After
    public void tearDown() {
        // Ends the NIM session so the next test starts signed out.
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void anEmptyNameIsRefusedAndTheTeamIsCreatedWithItsMembersAndItsChatOpensUnderItsName() throws Exception {
        // ng2 and ng3 only need server accounts to be added as members; only ng1, the creator, is
        // signed in everywhere.
        AppServer.signIn("ng2");
        AppServer.signIn("ng3");
        AppServerHelper.signInAll("ng1");
        List<IMMessage> tips = new ArrayList<>();
        // Registered before the team exists, so the first message that arrives for it lands in
        // tips and gives the team id through its session id.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(tips::addAll, true);
        NewGroupActivity activity = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.edit_group_name);
        // Two spaces must count as an empty name, so the name is evidently trimmed before it is
        // checked.
        name.setText("  ");
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals("请设置群组名称", ShadowToast.getTextOfLatestToast());
        // A refused name must not start the selector, so nothing is waiting to be started.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

        name.setText("Hikers");
        activity.findViewById(R.id.tv_next).performClick();
        Intent selector = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Plays the selector's answer: RESULT_OK with the two member accounts under the
        // RESULT_DATA key.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Arrays.asList("ng2", "ng3"))));
        // Polls for up to 400 × 5 ms, about 2 s, idling the main looper each round so the
        // asynchronous create call can finish the screen.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        String tid = tips.get(0).getSessionId();
        // The creator ng1 comes first in the member list, followed by the chosen accounts in their
        // order.
        assertEquals(Arrays.asList("ng1", "ng2", "ng3"), AppServer.team(tid).get("members"));
        assertEquals("Hikers", AppServer.team(tid).get("tName"));
        // Moves the main looper's clock 60 ms forward, so a chat start posted with a delay can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(tid, chat.getStringExtra("account"));
        MessageActivity chatActivity = Robolectric.buildActivity(MessageActivity.class, chat).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The chat title comes from the team name stored on the server, not from the team id.
        assertEquals("Hikers", ((TextView) chatActivity.findViewById(R.id.tv_title)).getText().toString());
    }
}
