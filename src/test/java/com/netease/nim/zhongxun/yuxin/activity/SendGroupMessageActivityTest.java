/*
 * Checks that the group-send screen delivers one text to the friends or teams chosen. Each send
 * picks "个人" or "群组" in the screen's dialog and then plays the selector's result. Delivery is
 * checked by signing each receiver in and collecting the messages pushed to them at login. An
 * empty choice must send nothing and leave the screen open.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.rxjava.ApiUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SendGroupMessageActivityTest {

    @Test
    public void theTextReachesEachChosenFriendAndTeam() throws Exception {
        AppServer.signIn("sg2");
        AppServer.signIn("sg3");
        AppServerHelper.signInAll("sg1");
        // The team holds only sg1 and sg3, so the team text must reach sg3 but not sg2.
        String tid = ApiUtils.getApi().createTeam("Group", "sg1", "sg3").blockingFirst().getData().getTid();
        // Sends with no one chosen. sg2 still gets only one "hello friends" below, which shows
        // this send delivered nothing.
        send("个人", "hello friends", new ArrayList<String>());
        send("个人", "hello friends", new ArrayList<>(Arrays.asList("sg2")));
        send("群组", "hello team", new ArrayList<>(Arrays.asList(tid)));

        assertEquals(Arrays.asList("hello friends"), received("sg2"));
        assertEquals(Arrays.asList("hello team"), received("sg3"));
    }

    /** Types the text, picks people or teams in the dialog and returns the chosen ids from the selector. */
    private static void send(String choice, String text, ArrayList<String> chosen) {
        SendGroupMessageActivity activity = Robolectric.buildActivity(SendGroupMessageActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_editext)).setText(text);
        activity.findViewById(R.id.ll_right).performClick();
        // The dialog's content root holds one container whose children are the option rows.
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        rows = (ViewGroup) rows.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Clicks each row whose text matches the choice, which then starts the selector for
            // that kind of contact.
            if (choice.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent selector = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Plays the selector returning the chosen ids under RESULT_DATA.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("RESULT_DATA", chosen));
        // Idles the main looper so the sends and the finish can run before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        // no chosen contact leaves the screen open with nothing sent
        assertEquals(!chosen.isEmpty(), activity.isFinishing());
    }

    /**
     * Logs out first so the account can be signed in. The observer is registered before the
     * sign-in, so messages delivered during login are collected. It is then unregistered and the
     * session logged out. Returns the texts in the order they arrived.
     */
    private static List<String> received(String account) throws Exception {
        final List<String> texts = new ArrayList<>();
        Observer<List<IMMessage>> observer = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                for (IMMessage message : messages) {
                    texts.add(message.getContent());
                }
            }
        };
        NIMClient.getService(AuthService.class).logout();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, true);
        AppServerHelper.signInAll(account);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, false);
        NIMClient.getService(AuthService.class).logout();
        return texts;
    }
}
