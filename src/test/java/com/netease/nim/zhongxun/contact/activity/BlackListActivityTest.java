/*
 * Drives BlackListActivity for account bl1, which has blacklisted bl2 and bl3. The list must show
 * both accounts. Tapping the first row must remove that account from the adapter and also from
 * what FriendService reports afterwards. Logging out in tearDown leaves no session behind for the
 * next test.
 */
package com.netease.nim.zhongxun.contact.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void listsTheBlacklistedAccountsAndRemovesTheTappedOne() throws Exception {
        // bl2 and bl3 go through AppServer.signIn only. bl1 is signed in last, through
        // AppServerHelper.signInAll, and is the account the activity and FriendService act for.
        AppServer.signIn("bl2");
        AppServer.signIn("bl3");
        AppServerHelper.signInAll("bl1");
        FriendService friends = NIMClient.getService(FriendService.class);
        friends.addToBlackList("bl2");
        friends.addToBlackList("bl3");
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        // Drains the main looper so the blacklist load finishes before the adapter is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.black_list_view);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping row 0 removes bl2. Idling runs whatever the removal posts to the main thread, so
        // the adapter is refreshed before it is read again.
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The item must equal the String bl3, because List.equals compares element by element.
        assertEquals(Arrays.asList("bl3"), Arrays.asList(list.getAdapter().getItem(0)));
        final List<Object> left = new ArrayList<>();
        // Reads the blacklist back from FriendService rather than from the adapter, so the removal
        // must have reached the service. The result arrives in the callback once the looper idles.
        friends.getBlackList().setCallback(new RequestCallbackWrapper<List<String>>() {
            @Override
            public void onResult(int code, List<String> result, Throwable exception) {
                left.addAll(result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("bl3"), left);
    }
}
