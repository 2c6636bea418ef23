/*
 * Wraps one SQLiteDatabase and passes each call straight through to it. The constructor and close
 * are package-private, so DatabaseManager decides when a handle exists and when it ends.
 */
package com.netease.nimlib.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The SDK's handle on an open SQLite database.
 */
public class NimDatabase {

    private final SQLiteDatabase db;

    NimDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public Cursor rawQuery(String sql) {
        return db.rawQuery(sql, null);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    /**
     * replace inserts the row, or on a key conflict drops the old row and inserts this one; it
     * returns the new row id, or -1 on error.
     */
    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    void close() {
        db.close();
    }
}
