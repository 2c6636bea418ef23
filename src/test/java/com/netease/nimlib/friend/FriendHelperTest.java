/*
 * Signs in against the in-process ImServer and checks two SDK paths that write to the local
 * database and notify observers. fetchUserInfo over 502 accounts, only two of them known, must
 * store exactly those two in uinfo. It must also tell the user-info observer once with both, and
 * serve them from getUserInfo. Blacklist changes must flip the black column of the friend table
 * and notify once per change on a known account. An unknown account must leave no row and no
 * notification.
 */
package com.netease.nimlib.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import imserver.ImServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendHelperTest {

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void fetchedProfilesAcrossBatchesLandInUinfoAndReachObservers() {
        ImServer.addAccount("ivy");
        ImServer.addAccount("o'neil");
        NIMClient.getService(AuthService.class).login(new LoginInfo("ivy", "t"));
        List<List<NimUserInfo>> heard = new ArrayList<>();
        Observer<List<NimUserInfo>> observer = heard::add;
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(observer, true);
        List<String> accounts = new ArrayList<>();
        accounts.add("ivy");
        // Five hundred unknown accounts sit between the two known ones, making a request list of
        // 502 with o'neil at the far end.
        for (int i = 0; i < 500; i++) {
            accounts.add("nobody" + i);
        }
        accounts.add("o'neil");

        NIMClient.getService(UserService.class).fetchUserInfo(accounts);
        shadowOf(Looper.getMainLooper()).idle();
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(observer, false);

        // A single notification holding both profiles, with o'neil second, shows that results are
        // gathered before observers are told.
        assertEquals(1, heard.size());
        assertEquals("o'neil", heard.get(0).get(1).getName());
        // Ordering by account puts ivy before o'neil, so the last row must be o'neil, whose
        // apostrophe has to reach the name column intact.
        try (Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery("SELECT account, name FROM uinfo ORDER BY account")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToLast();
            assertEquals("o'neil", cursor.getString(1));
        }
        assertEquals("o'neil", NIMClient.getService(UserService.class).getUserInfo("o'neil").getAccount());
    }

    @Test
    public void blackListChangesAreKeptAndTold() {
        ImServer.addAccount("kim");
        ImServer.addAccount("lee");
        NIMClient.getService(AuthService.class).login(new LoginInfo("kim", "t"));
        List<BlackListChangedNotify> told = new ArrayList<>();
        Observer<BlackListChangedNotify> observer = told::add;
        NIMClient.getService(FriendServiceObserve.class).observeBlackListChangedNotify(observer, true);
        FriendService friends = NIMClient.getService(FriendService.class);

        friends.addToBlackList("lee");
        // blackFlag is read right after each call without idling, so the friend row is already
        // written when the call returns.
        assertEquals(1, blackFlag("lee"));
        friends.removeFromBlackList("lee");
        assertEquals(0, blackFlag("lee"));
        friends.addToBlackList("nobody");
        shadowOf(Looper.getMainLooper()).idle();
        NIMClient.getService(FriendServiceObserve.class).observeBlackListChangedNotify(observer, false);
        // The two notifications are for lee's add and remove. nobody produced neither a
        // notification nor a friend row.
        assertEquals(2, told.size());
        assertEquals(-1, blackFlag("nobody"));
    }

    /**
     * Returns the black column of the account's friend row, or -1 when no row exists.
     */
    private static int blackFlag(String account) {
        try (Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery("SELECT black FROM friend WHERE account = ?",
                new String[]{account})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }
}
