/*
 * Reads, writes and clears reminders in the signreminder table, stored per category as JSON only.
 * queryAll returns every reminder of the category and deleteAll empties it, with deletes taken
 * under DBLock. bulkInsert writes only category and json, so the rows it creates carry no id for
 * query(String) to match.
 */
package com.galvonex.checkin.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.dao.BaseDao;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.google.gson.Gson;
import com.galvonex.checkin.domain.SignReminderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版本本地签到提醒表：只读出并清空，用于迁移到服务端保存的提醒
 */
public class SignReminderHelper extends BaseDao<SignReminderInfo> {

    public SignReminderHelper(String category) {
        super(category);
    }

    @Override
    public SignReminderInfo query(String id) {
        SignReminderInfo info = null;
        Cursor cursor = query(SignReminderDbInfo.TABLE_NAME, null, "category=? AND id=?", new String[]{mCategory, id}, null);
        if (cursor != null && cursor.moveToFirst()) {
            info = fromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }

    public List<SignReminderInfo> queryAll() {
        List<SignReminderInfo> list = new ArrayList<>();
        // No sort order is given, so the list follows the order the database returns.
        Cursor cursor = query(SignReminderDbInfo.TABLE_NAME, null, "category=?", new String[]{mCategory}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * SignReminderInfo has no setters; Gson fills its private fields straight from the JSON.
     */
    private static SignReminderInfo fromCursor(Cursor cursor) {
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), SignReminderInfo.class);
    }

    @Override
    public void bulkInsert(List<SignReminderInfo> list) {
        // Each row gets only category and json; an empty list passes an empty array to the
        // inherited bulk insert.
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            values[i] = new ContentValues();
            values[i].put("category", mCategory);
            values[i].put("json", new Gson().toJson(list.get(i)));
        }
        bulkInsert(SignReminderDbInfo.TABLE_NAME, values);
    }

    @Override
    public int deleteAll() {
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
            return db.delete(SignReminderDbInfo.TABLE_NAME, "category=?", new String[]{mCategory});
        }
    }

    public static final class SignReminderDbInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "signreminder";
        /**
         * No columns are added beyond the base table definition; all reminder data lives in json.
         */
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME);

        private SignReminderDbInfo() {
        }
    }
}
