/*
 * Robolectric tests of NimUIKit's providers and contact selector against the app server. signIn
 * registers the account there, logs into the IM SDK with the issued token and drains the main
 * looper, and tearDown logs out after each test. One test checks that user and team look-ups stay
 * empty until an async fetch fills them; the other checks that the selector returns no more
 * friends than its limit.
 */
package com.netease.nim.uikit.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.netease.nim.uikit.api.model.event.UserExtend;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.rxjava.ApiUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class NimUIKitTest {

    private final List<Object> heard = new ArrayList<>();

    private static void signIn(String account) throws Exception {
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, AppServerHelper.signIn(account)));
        idle();
    }

    /**
     * Robolectric holds main-looper tasks until the looper is idled, so every async callback in
     * these tests runs only during idle().
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void providersFetchFromTheServerThenAnswerFromTheCache() throws Exception {
        signIn("p1");
        // The team is created through the app API with a blocking wait, so it exists on the server
        // while nothing has been fetched locally yet.
        String tid = ApiUtils.getApi().createTeam("Readers", "p1", "").blockingFirst().getData().getTid();
        assertNull(NimUIKit.getUserInfoProvider().getUserInfo("p1"));
        assertNull(NimUIKit.getTeamProvider().getTeamById(tid));
        NimUIKit.getUserInfoProvider().getUserInfoAsync("p1", (success, info, code) -> heard.add(info));
        // For an unknown account the callback records only its success flag, which the test
        // expects to be false at index 1.
        NimUIKit.getUserInfoProvider().getUserInfoAsync("nobody", (success, info, code) -> heard.add(success));
        NimUIKit.getTeamProvider().fetchTeamById(tid, (success, team, code) -> heard.add(team));
        // The three callbacks run here, and the assertions expect them in request order: user
        // info, then false, then the team.
        idle();
        assertEquals("p1", new Gson().fromJson(((NimUserInfo) heard.get(0)).getExtension(), UserExtend.class).getAccid());
        assertEquals(false, heard.get(1));
        assertEquals("Readers", ((Team) heard.get(2)).getName());
        // The synchronous getters now return what the async fetches stored.
        assertEquals("p1", NimUIKit.getUserInfoProvider().getUserInfo("p1").getName());
        assertEquals("Readers", NimUIKit.getTeamProvider().getTeamById(tid).getName());
    }

    @Test
    public void contactSelectorReturnsTheCheckedFriendsUpToTheMost() throws Exception {
        // c2 and c3 only need accounts on the app server to be added as friends; only c1 logs into
        // IM.
        AppServer.signIn("c2");
        AppServer.signIn("c3");
        signIn("c1");
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData("c2", VerifyType.DIRECT_ADD, ""));
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData("c3", VerifyType.DIRECT_ADD, ""));
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.maxSelectNum = 1;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NimUIKit.startContactSelector(host, option, 7);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ContactSelectActivity selector = Robolectric.buildActivity(ContactSelectActivity.class, intent).setup().get();
        idle();
        ListView list = selector.findViewById(R.id.contact_list_view);
        assertEquals(2, list.getCount());
        // Position 1 is checked first, and with maxSelectNum at 1 the test expects the click on
        // position 0 to be refused, leaving c3 as the only pick.
        list.performItemClick(list, 1, 1);
        list.performItemClick(list, 0, 0);
        selector.findViewById(R.id.btn_select).performClick();
        assertEquals(Arrays.asList("c3"), shadowOf(selector).getResultIntent().getStringArrayListExtra("RESULT_DATA"));
    }
}
