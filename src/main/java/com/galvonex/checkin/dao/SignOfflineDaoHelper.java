/*
 * Keeps check-ins waiting to be submitted in the signoffline table, one category per instance,
 * each stored whole as JSON with its clock-in time copied into the datetime column. Objects are
 * rebuilt only from the json column, so the other columns serve for filtering and ordering alone.
 * insert appends without first removing a row of the same id, and deleteSign removes every row of
 * that id in the category. Writes hold DBLock, reads go through the inherited query helper, and
 * queryAllByDate returns one local calendar day in ascending time order.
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
import com.melvenix.android.domain.DataSignInfoOffLine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 离线（上传失败）的签到，待联网后补交；整条记录以 JSON 存在 json 列，datetime 列为打卡时间
 */
public class SignOfflineDaoHelper extends BaseDao<DataSignInfoOffLine> {

    public SignOfflineDaoHelper(String category) {
        super(category);
    }

    private ContentValues getContentValues(DataSignInfoOffLine sign) {
        ContentValues values = new ContentValues();
        values.put("category", mCategory);
        values.put("id", sign.id);
        values.put("json", new Gson().toJson(sign));
        // The clock-in time becomes the datetime value that queryAllByDate compares against its
        // day bounds.
        values.put(SignOfflineDBInfo.DATETIME, sign.getClockInTime());
        return values;
    }

    @Override
    public DataSignInfoOffLine query(String id) {
        DataSignInfoOffLine sign = null;
        // Reads only the first row for this category and id; null when none matches or the cursor
        // is null.
        Cursor cursor = query(SignOfflineDBInfo.TABLE_NAME, null, "category=? AND id=?", new String[]{mCategory, id}, null);
        if (cursor != null && cursor.moveToFirst()) {
            sign = fromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return sign;
    }

    /** 某一天的离线签到 */
    public List<DataSignInfoOffLine> queryAllByDate(Date date) {
        // Truncates the given date to local midnight, e.g. a Date at 2:30 PM becomes 00:00:00.000
        // of that day in the default time zone.
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long from = start.getTimeInMillis();
        // One-day window [from, to): the next midnight is excluded.
        long to = from + 24 * 60 * 60 * 1000L;
        List<DataSignInfoOffLine> list = new ArrayList<>();
        // No direction is given, so SQLite sorts datetime ascending and the earliest clock-in
        // comes first.
        Cursor cursor = query(SignOfflineDBInfo.TABLE_NAME, null,
                "category=? AND " + SignOfflineDBInfo.DATETIME + ">=? AND " + SignOfflineDBInfo.DATETIME + "<?",
                new String[]{mCategory, String.valueOf(from), String.valueOf(to)}, SignOfflineDBInfo.DATETIME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Only the json column feeds the object; category, id and datetime are never read back from
     * their own columns.
     */
    private static DataSignInfoOffLine fromCursor(Cursor cursor) {
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), DataSignInfoOffLine.class);
    }

    /**
     * A plain insert with no delete first, so calling it twice for one id leaves two rows and
     * query returns just the first of them.
     */
    public void insert(DataSignInfoOffLine sign) {
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
            db.insert(SignOfflineDBInfo.TABLE_NAME, null, getContentValues(sign));
        }
    }

    @Override
    public void bulkInsert(List<DataSignInfoOffLine> signs) {
        // Every item is converted before the array goes to the inherited table bulk insert; an
        // empty list passes an empty array.
        ContentValues[] values = new ContentValues[signs.size()];
        for (int i = 0; i < signs.size(); i++) {
            values[i] = getContentValues(signs.get(i));
        }
        bulkInsert(SignOfflineDBInfo.TABLE_NAME, values);
    }

    /**
     * Removes all rows with this id in the category, including repeats written by insert.
     */
    public void deleteSign(String id) {
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
            db.delete(SignOfflineDBInfo.TABLE_NAME, "category=? AND id=?", new String[]{mCategory, id});
        }
    }

    @Override
    public int deleteAll() {
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
            return db.delete(SignOfflineDBInfo.TABLE_NAME, "category=?", new String[]{mCategory});
        }
    }

    public static final class SignOfflineDBInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "signoffline";
        public static final String DATETIME = "datetime";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
                .addColumn(DATETIME, Column.DataType.INTEGER);

        private SignOfflineDBInfo() {
        }
    }
}
