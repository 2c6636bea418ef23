/*
 * Keeps at most one open database at a time, behind the instance lock. open closes any current
 * database before it opens the account's file through Helper, and close drops the handle, so both
 * getters return null until the next open. FriendDbHelper and UserInfoDbHelper check for that null
 * to tell that no one is signed in. Helper creates the four tables when the file is first made, at
 * schema version 1.
 */
package com.netease.nimlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The signed-in account's SQLite database ("nim_&lt;account&gt;.db"), open from sign-in to sign-out,
 * with the tables the SDK reads and writes.
 */
public class DatabaseManager {

    private static final DatabaseManager instance = new DatabaseManager();

    private NimDatabase database;

    public static DatabaseManager getInstance() {
        return instance;
    }

    public synchronized void open(Context context, String account) {
        // Closing first means that reopening, even for the same account, never leaves an earlier
        // handle open; getWritableDatabase runs onCreate when the file is new.
        close();
        database = new NimDatabase(new Helper(context, "nim_" + account + ".db").getWritableDatabase());
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Both getters hand back the same handle, or null between close and the next open.
     */
    public synchronized NimDatabase getDatabase() {
        return database;
    }

    public synchronized NimDatabase getUserDatabase() {
        return database;
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context, String name) {
            // Version 1 with no cursor factory; because onUpgrade is empty, raising the version
            // leaves existing tables as they are.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE avchat(record_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,"
                    + " status INTEGER, direction INTEGER, record TEXT)");
            db.execSQL("CREATE TABLE uinfo(account TEXT PRIMARY KEY, name TEXT, icon TEXT, sign TEXT, gender INTEGER,"
                    + " email TEXT, birth TEXT, mobile TEXT, ex TEXT, updatetime INTEGER)");
            // friend and uinfo are keyed by account, so a replace on either table overwrites that
            // account's row instead of adding a second one.
            db.execSQL("CREATE TABLE friend(account TEXT PRIMARY KEY, mute INTEGER, black INTEGER, friend INTEGER,"
                    + " be_friend INTEGER)");
            db.execSQL("CREATE TABLE msg(uuid TEXT PRIMARY KEY, session_id TEXT, session_type TEXT, from_account TEXT,"
                    + " msg_type INTEGER, content TEXT, attach TEXT, status TEXT, time INTEGER, local_ext TEXT, remote_ext TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
