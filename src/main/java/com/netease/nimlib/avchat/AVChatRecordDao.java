/*
 * Stores call records in the avchat table as JSON keyed by channel id, with status and direction
 * columns beside it. saveRecord inserts or replaces the row for a channel and writes the row id
 * back into the record. loadRecord rebuilds a record from its stored JSON.
 */
package com.netease.nimlib.avchat;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;

public final class AVChatRecordDao {
    public static void saveRecord(AVChatRecord record) {
        long channelId = record.getChannelId();
        long recordId = 0;
        // Channel ids of 0 or less skip the lookup, so each save of such a record inserts a new
        // row.
        if (channelId > 0) {
            Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery("SELECT record_id FROM avchat where channel_id='" + channelId + "'");
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    recordId = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        if (recordId == 0) {
            record.setRecordId(DatabaseManager.getInstance().getDatabase().insert("avchat", null, toContentValues(record)));
            return;
        }
        record.setRecordId(recordId);
        DatabaseManager.getInstance().getDatabase().replace("avchat", null, toContentValues(record));
    }

    private static ContentValues toContentValues(AVChatRecord record) {
        ContentValues cv = new ContentValues();
        // record_id is left out for new rows so the database assigns it; for existing rows it is
        // included so that replace overwrites that row.
        if (record.getRecordId() > 0) {
            cv.put("record_id", record.getRecordId());
        }
        cv.put("channel_id", record.getChannelId());
        cv.put("status", record.getState().getValue());
        cv.put("direction", record.isIncoming() ? 0 : 1);
        cv.put("record", record.toJson(false));
        return cv;
    }

    /**
     * Returns null when no row has this channel id.
     */
    public static AVChatRecord loadRecord(long channelId) {
        AVChatRecord record = null;
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery("SELECT record_id, record FROM avchat where channel_id='" + channelId + "'");
        if (cursor != null) {
            if (cursor.moveToNext()) {
                record = AVChatRecord.parseRecordJson(cursor.getString(1));
                record.setRecordId(cursor.getLong(0));
            }
            cursor.close();
        }
        return record;
    }
}
