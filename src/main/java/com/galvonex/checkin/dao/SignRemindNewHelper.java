/*
 * Keeps the reminder list in the signremindnew table behind a lazily created singleton, so every
 * row belongs to one fixed category. getInstance has to run before any other access because it
 * also creates or updates the table on first use. Each reminder is stored as JSON plus three
 * searchable columns (time, weekday bitmask, on/off flag), and the boolean query uses them to
 * decide whether any reminder matches a weekday and time. Single writes replace by id, while the
 * list form of bulkInsert empties the category and reloads it.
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
import com.galvonex.checkin.domain.SignRemindNewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到提醒的本地副本（与服务端同步），供提醒闹钟判断当前时刻是否要提醒
 */
public class SignRemindNewHelper extends BaseDao<SignRemindNewInfo> {

    /**
     * Created once inside getInstance and reused for the rest of the process.
     */
    private static SignRemindNewHelper sInstance;

    private SignRemindNewHelper() {
        super("");
    }

    /**
     * synchronized on the class, so threads racing on first use create one instance and run table
     * setup once.
     */
    public static synchronized SignRemindNewHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SignRemindNewHelper();
            // 表不在 MelvenixDbBuilder 的建表列表里，首次使用时创建（已存在则只补列）
            synchronized (MelvenixDbBuilder.DBLock) {
                // Table setup also holds DBLock so it does not overlap other locked writes.
                SignRemindNewDbInfo.TABLE.createOrUpdate(MelvenixDbBuilder.getDBHelper().getWritableDatabase());
            }
        }
        return sInstance;
    }

    /**
     * isRemind is stored as 1 or 0 to match the string "1" or "0" that the boolean query binds;
     * remindTime is stored as text for an exact string match.
     */
    private ContentValues getContentValues(SignRemindNewInfo info) {
        ContentValues values = new ContentValues();
        values.put("category", mCategory);
        values.put("id", info.getId());
        values.put("json", new Gson().toJson(info));
        values.put(SignRemindNewDbInfo.REMIND_TIME, info.getRemindTime());
        values.put(SignRemindNewDbInfo.WEEK_DATE, info.getRemindWeekDate());
        values.put(SignRemindNewDbInfo.IS_REMIND, info.isRemind() ? 1 : 0);
        return values;
    }

    @Override
    public SignRemindNewInfo query(String id) {
        SignRemindNewInfo info = null;
        Cursor cursor = query(SignRemindNewDbInfo.TABLE_NAME, null, "category=? AND id=?", new String[]{mCategory, id}, null);
        if (cursor != null && cursor.moveToFirst()) {
            info = fromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }

    /**
     * 是否有开关为 isRemind、时间为 time（HH:mm）且在星期 week（Calendar.DAY_OF_WEEK，1 为周日）重复的提醒
     */
    public boolean query(boolean isRemind, int week, String time) {
        boolean found = false;
        // SQL narrows rows to the given flag and exact time string, so "08:30" does not match
        // "8:30"; the weekday is tested afterwards in Java because it is a bitmask.
        Cursor cursor = query(SignRemindNewDbInfo.TABLE_NAME, null,
                "category=? AND " + SignRemindNewDbInfo.IS_REMIND + "=? AND " + SignRemindNewDbInfo.REMIND_TIME + "=?",
                new String[]{mCategory, isRemind ? "1" : "0", time}, null);
        if (cursor != null) {
            // Stops at the first row whose mask has the weekday bit. Example: week 2 (Monday)
            // gives index 1 and bit 2; mask 0x3E contains it, so found is true, while week 1
            // (Sunday) tests bit 1, which 0x3E lacks.
            while (!found && cursor.moveToNext()) {
                int weekDate = cursor.getInt(cursor.getColumnIndex(SignRemindNewDbInfo.WEEK_DATE));
                found = (weekDate & SignRemindNewInfo.DAY_INTS[(week - 1) % 7]) > 0;
            }
            cursor.close();
        }
        return found;
    }

    /**
     * Ordered by the remindTime text, which matches clock order when times are zero-padded HH:mm.
     */
    public List<SignRemindNewInfo> queryAll() {
        List<SignRemindNewInfo> list = new ArrayList<>();
        Cursor cursor = query(SignRemindNewDbInfo.TABLE_NAME, null, "category=?", new String[]{mCategory},
                SignRemindNewDbInfo.REMIND_TIME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The object comes only from the json column, not from the three filter columns.
     */
    private static SignRemindNewInfo fromCursor(Cursor cursor) {
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), SignRemindNewInfo.class);
    }

    /** 新增或按 id 覆盖一条提醒 */
    public void bulkInsert(SignRemindNewInfo info) {
        // Replaces one reminder by id under DBLock and leaves the others untouched, unlike the
        // list overload.
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
            db.delete(SignRemindNewDbInfo.TABLE_NAME, "category=? AND id=?", new String[]{mCategory, info.getId()});
            db.insert(SignRemindNewDbInfo.TABLE_NAME, null, getContentValues(info));
        }
    }

    /** 用服务端的列表替换本地全部提醒 */
    @Override
    public void bulkInsert(List<SignRemindNewInfo> list) {
        // Clears the category first, so an empty list leaves no reminders; deleteAll releases
        // DBLock before the new rows are written.
        deleteAll();
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            values[i] = getContentValues(list.get(i));
        }
        bulkInsert(SignRemindNewDbInfo.TABLE_NAME, values);
    }

    /**
     * Only the id of the passed object is used to match the row.
     */
    public void deleteSignRemindInfo(SignRemindNewInfo info) {
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
            db.delete(SignRemindNewDbInfo.TABLE_NAME, "category=? AND id=?", new String[]{mCategory, info.getId()});
        }
    }

    @Override
    public int deleteAll() {
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
            return db.delete(SignRemindNewDbInfo.TABLE_NAME, "category=?", new String[]{mCategory});
        }
    }

    /**
     * Adds the three filter columns; their names must match the keys written in getContentValues
     * and used in the selections.
     */
    public static final class SignRemindNewDbInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "signremindnew";
        public static final String REMIND_TIME = "remindTime";
        public static final String WEEK_DATE = "remindWeekDate";
        public static final String IS_REMIND = "isRemind";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
                .addColumn(REMIND_TIME, Column.DataType.TEXT)
                .addColumn(WEEK_DATE, Column.DataType.INTEGER)
                .addColumn(IS_REMIND, Column.DataType.INTEGER);

        private SignRemindNewDbInfo() {
        }
    }
}
