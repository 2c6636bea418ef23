/*
 * Exercises the friend, team and message services against AppServer and the IM server. Each test
 * signs an account in through the SDK, then checks both the callbacks and the server or local
 * database state. Accounts are switched by signing in again in the same process, so a message
 * pushed to an offline account is delivered at that account's next sign-in. The callback records
 * the result on code 200 and the code otherwise, so one list holds successes and failures in call
 * order.
 */
package com.netease.nimlib.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.yuxin.rxjava.ApiUtils;
import com.netease.nimlib.message.MessageDao;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final List<Object> heard = new ArrayList<>();

    private final RequestCallbackWrapper<Object> callback = new RequestCallbackWrapper<Object>() {
        @Override
        public void onResult(int code, Object result, Throwable exception) {
            // A successful call with no result adds null, which is why expected lists contain null
            // entries.
            heard.add(code == 200 ? result : code);
        }
    };

    /**
     * Gets a token for the account from AppServerHelper, logs in with it, and drains the main
     * looper so the login has completed when this returns.
     */
    static void signIn(String account) throws Exception {
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, AppServerHelper.signIn(account)));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Logs out after each test so that the next test starts signed out.
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addFriendMakesBothFriendsAndRefusesUnknownAccounts() throws Exception {
        // Makes f2 known on the AppServer side only; the SDK is signed in as f1 next.
        AppServer.signIn("f2");
        signIn("f1");
        FriendService friends = NIMClient.getService(FriendService.class);
        ((InvocationFuture) friends.addFriend(new AddFriendData("f2", VerifyType.DIRECT_ADD, ""))).setCallback(callback);
        ((InvocationFuture) friends.addFriend(new AddFriendData("nobody", VerifyType.DIRECT_ADD, ""))).setCallback(callback);
        idle();
        // The direct add to f2 succeeds with no result; the unknown account is refused with 404.
        assertEquals(Arrays.asList(null, 404), heard);
        // The test now signs in as f2, and f2's friend list must hold f1, which shows the add took
        // effect on both sides.
        signIn("f2");
        ((InvocationFuture) friends.queryFriendAccounts()).setCallback(callback);
        idle();
        // Index 2 is used because the two add results come first.
        assertEquals(Arrays.asList("f1"), heard.get(2));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyJoinTeamAddsTheMemberOnce() throws Exception {
        AppServerHelper.signIn("j1");
        // Creates the team through the REST API as j1 and blocks for the reply, which carries the
        // new team id.
        String tid = ApiUtils.getApi().createTeam("Fishing", "j1", "").blockingFirst().getData().getTid();
        signIn("j2");
        TeamService teams = NIMClient.getService(TeamService.class);
        ((InvocationFuture) teams.applyJoinTeam(tid, null)).setCallback(callback);
        ((InvocationFuture) teams.applyJoinTeam(tid, null)).setCallback(callback);
        ((InvocationFuture) teams.applyJoinTeam("0", null)).setCallback(callback);
        idle();
        // The first apply joins at once and returns the team.
        assertEquals("Fishing", ((Team) heard.get(0)).getName());
        // A repeat apply to the same team gives 809, and the unknown team id "0" gives 404.
        assertEquals(Arrays.asList(809, 404), heard.subList(1, 3));
        // j2 appears once in the server's member list despite the two applies.
        assertEquals(Arrays.asList("j1", "j2"), AppServer.team(tid).get("members"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendMessageReachesTheOtherAccountAtSignIn() throws Exception {
        AppServer.signIn("m2");
        signIn("m1");
        IMMessage message = MessageBuilder.createTextMessage("m2", SessionTypeEnum.P2P, "hello");
        ((InvocationFuture) NIMClient.getService(MsgService.class).sendMessage(message, false)).setCallback(callback);
        IMMessage lost = MessageBuilder.createTextMessage("nobody", SessionTypeEnum.P2P, "lost");
        // No callback is set here; its outcome is read from the stored status instead.
        NIMClient.getService(MsgService.class).sendMessage(lost, false);
        idle();
        // After draining, the delivered message is stored as success and the one to the unknown
        // recipient as fail.
        assertEquals(MsgStatusEnum.success, MessageDao.queryMessageByUuid(message.getUuid()).getStatus());
        assertEquals(MsgStatusEnum.fail, MessageDao.queryMessageByUuid(lost.getUuid()).getStatus());

        Observer<List<IMMessage>> observer = heard::addAll;
        // Registered before switching to m2, so the message held for m2 is heard at sign-in.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, true);
        NIMClient.getService(AuthService.class).logout();
        signIn("m2");
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, false);
        // Index 1 is used because index 0 holds the send's null result.
        IMMessage got = (IMMessage) heard.get(1);
        assertEquals("hello", got.getContent());
        // On the receiver's side, the P2P session id is the sender's account.
        assertEquals("m1", got.getSessionId());
        // A lookup by the sender's uuid now returns the received text, so the uuid survives
        // delivery.
        assertEquals("hello", MessageDao.queryMessageByUuid(message.getUuid()).getContent());
    }

    @Test
    public void saveMessageToLocalKeepsTheTipAndTellsObservers() throws Exception {
        signIn("t1");
        IMMessage tip = MessageBuilder.createTipMessage("123", SessionTypeEnum.Team);
        tip.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(heard::addAll, true);
        // With the second argument true, observers must be told, so the tip reaches heard as if it
        // had been received.
        NIMClient.getService(MsgService.class).saveMessageToLocal(tip, true);
        idle();
        // Exactly this tip and nothing else was reported.
        assertEquals(Arrays.asList(tip), heard);
        // The tip is stored under the team session id it was built with.
        assertEquals("123", MessageDao.queryMessageByUuid(tip.getUuid()).getSessionId());
    }
}
