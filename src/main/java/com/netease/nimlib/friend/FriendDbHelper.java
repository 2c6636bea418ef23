package com.netease.nimlib.friend;

import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.NimDatabase;

import java.util.List;

/**
 * The relations kept in the signed-in account's friend table.
 */
public class FriendDbHelper {

    /**
     * The stored relation to an account, or null when there is none (or no one is signed in).
     */
    public static FriendRelation queryFriend(String account) {
        NimDatabase database = DatabaseManager.getInstance().getDatabase();
        if (database == null) {
            return null;
        }
        // The account is a bound argument, so quotes in it need no escaping.
        try (Cursor cursor = database.rawQuery("SELECT mute, black, friend, be_friend FROM friend WHERE account = ?",
                new String[]{account})) {
            // Columns are read in SELECT order: mute, black, friend, be_friend.
            return cursor.moveToFirst() ? new FriendRelation(account, cursor.getInt(0), cursor.getInt(1),
                    cursor.getInt(2), cursor.getInt(3)) : null;
        }
    }

    public static void saveFriends(List<FriendRelation> relations) {
        // Must be called while signed in, because the database is not checked for null here.
        NimDatabase database = DatabaseManager.getInstance().getDatabase();
        for (FriendRelation relation : relations) {
            // replace overwrites the row with the same account, so each account keeps one row.
            database.replace("friend", null, relation.toValues());
        }
    }
}
