/*
 * Stores Sign records in the sign table, one category per instance, with the whole object
 * serialized to JSON in the json column and its datetime copied into a separate datetime column
 * for day-range filtering. Every read and write filters on category equal to mCategory, so
 * instances built with different categories never see each other's rows. Writes take DBLock and
 * use the writable database directly, while reads go through the inherited query helper and are
 * rebuilt by Sign.fromCursor. insert deletes the same category and id before inserting, so
 * repeated writes of one id leave a single row.
 */
package com.galvonex.checkin.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.dao.BaseDao;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.google.gson.Gson;
import com.galvonex.checkin.domain.Sign;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 本地签到记录（按 category 区分），整条记录以 JSON 存在 json 列，datetime 列用于按天查询
 */
public class SignDaoHelper extends BaseDao<Sign> {

    public SignDaoHelper(String category) {
        super(category);
    }

    /**
     * Builds one row: category and id are the keys every filter here uses, json holds the full
     * Sign, and datetime is the only field the day query can compare.
     */
    private ContentValues getContentValues(Sign sign) {
        ContentValues values = new ContentValues();
        values.put("category", mCategory);
        values.put("id", sign.id);
        values.put("json", new Gson().toJson(sign));
        values.put(SignDBInfo.DATETIME, sign.datetime);
        return values;
    }

    @Override
    public Sign query(String id) {
        Sign sign = null;
        // A null projection returns all columns; only the first matching row is read, and null is
        // returned when none matches.
        Cursor cursor = query(SignDBInfo.TABLE_NAME, null, "category=? AND id=?", new String[]{mCategory, id}, null);
        if (cursor != null && cursor.moveToFirst()) {
            sign = Sign.fromCursor(cursor);
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return sign;
    }

    /** 今天的签到记录，按时间倒序 */
    public List<Sign> queryTodayAll() {
        // Start of today in the device's default time zone: at 15:42 local time the fields are
        // zeroed to 00:00:00.000 of the same date.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long from = start.getTimeInMillis();
        // Exclusive upper bound one day later (86,400,000 ms); with >= from and < to, a record
        // stamped exactly at the next midnight belongs only to the next day.
        long to = from + 24 * 60 * 60 * 1000L;
        List<Sign> list = new ArrayList<>();
        // Bounds are passed as decimal strings in the selection args, and rows come back newest
        // first.
        Cursor cursor = query(SignDBInfo.TABLE_NAME, null,
                "category=? AND " + SignDBInfo.DATETIME + ">=? AND " + SignDBInfo.DATETIME + "<?",
                new String[]{mCategory, String.valueOf(from), String.valueOf(to)}, SignDBInfo.DATETIME + " DESC");
        // An empty list, never null, is returned when nothing matches or the cursor is null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(Sign.fromCursor(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /** 同一 id 的记录被替换（签到、补充说明与服务端列表都会写同一条） */
    public void insert(Sign sign) {
        // The delete and the insert run under one lock, so other writers that take DBLock cannot
        // interleave between them.
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
            db.delete(SignDBInfo.TABLE_NAME, "category=? AND id=?", new String[]{mCategory, sign.id});
            db.insert(SignDBInfo.TABLE_NAME, null, getContentValues(sign));
        }
    }

    @Override
    public void bulkInsert(List<Sign> signs) {
        // Each element goes through insert, so the lock is taken once per record and a list
        // holding one id twice ends with the later element stored.
        for (Sign sign : signs) {
            insert(sign);
        }
    }

    public void deleteSign(String id) {
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
            db.delete(SignDBInfo.TABLE_NAME, "category=? AND id=?", new String[]{mCategory, id});
        }
    }

    @Override
    public int deleteAll() {
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
            return db.delete(SignDBInfo.TABLE_NAME, "category=?", new String[]{mCategory});
        }
    }

    /**
     * Declares the table name and adds datetime as an INTEGER column to the KDSQLiteTable
     * definition.
     */
    public static final class SignDBInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "sign";
        public static final String DATETIME = "datetime";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
                .addColumn(DATETIME, Column.DataType.INTEGER);

        private SignDBInfo() {
        }
    }
}
