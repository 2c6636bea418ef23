package com.netease.nimlib.friend;

import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.NimDatabase;

/**
 * The profiles kept in the signed-in account's uinfo table (FriendHelper writes them), and the
 * friend table's row of an account that is a friend.
 */
public class UserInfoDbHelper {

    /**
     * Returns null when no one is signed in or the account has no row.
     */
    public static UserInfoModel queryUserInfo(String account) {
        NimDatabase database = DatabaseManager.getInstance().getDatabase();
        if (database == null) {
            return null;
        }
        // Column order matters. The indexes 0 to 9 below follow this SELECT.
        try (Cursor cursor = database.rawQuery("SELECT account, name, icon, gender, ex, sign, email, birth, mobile,"
                + " updatetime FROM uinfo WHERE account = ?", new String[]{account})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The constructor takes account, name, icon, gender and ex. The remaining columns are
            // set afterwards.
            UserInfoModel info = new UserInfoModel(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getInt(3), cursor.getString(4));
            info.setSignature(cursor.getString(5));
            info.setEmail(cursor.getString(6));
            info.setBirthday(cursor.getString(7));
            info.setMobile(cursor.getString(8));
            info.setUpdateTime(cursor.getLong(9));
            return info;
        }
    }

    /**
     * The friend table's row id of an account that is a friend, 0 for any other.
     */
    public static long queryRelationId(String account) {
        NimDatabase database = DatabaseManager.getInstance().getDatabase();
        if (database == null) {
            return 0;
        }
        // rowid is SQLite's implicit row id. When there is no row, or the friend flag is not 1,
        // the result is 0.
        try (Cursor cursor = database.rawQuery("SELECT rowid FROM friend WHERE account = ? AND friend = 1",
                new String[]{account})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}
