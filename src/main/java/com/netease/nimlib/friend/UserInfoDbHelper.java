package com.netease.nimlib.friend;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.NimDatabase;

/**
 * The profiles kept in the signed-in account's uinfo table.
 */
public class UserInfoDbHelper {

    public static UserInfoModel queryUserInfo(String account) {
        NimDatabase database = DatabaseManager.getInstance().getDatabase();
        if (database == null) {
            return null;
        }
        try (Cursor cursor = database.rawQuery("SELECT account, name, icon, gender, ex FROM uinfo WHERE account = ?",
                new String[]{account})) {
            return cursor.moveToFirst() ? new UserInfoModel(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getInt(3), cursor.getString(4)) : null;
        }
    }

    public static void saveUserInfo(UserInfoModel info) {
        ContentValues values = new ContentValues();
        values.put("account", info.getAccount());
        values.put("name", info.getName());
        values.put("icon", info.getAvatar());
        values.put("gender", info.getGenderValue());
        values.put("ex", info.getExtension());
        values.put("updatetime", System.currentTimeMillis());
        DatabaseManager.getInstance().getDatabase().replace("uinfo", null, values);
    }
}
