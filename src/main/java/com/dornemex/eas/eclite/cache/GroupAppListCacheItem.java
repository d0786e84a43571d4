/*
 * Caches one appList string and one updateTime stamp per group in SQLite. insertOrUpdate writes a
 * bean by updating the row with its groupId, or by inserting one if none exists. getGroupAppBean
 * reads groupId and appList back, and queryUpdateTime returns the stored stamp. resetUpdateTime
 * overwrites the stamp of every row with '1'. All database access here holds DBLock.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.utils.YZJLog;

public class GroupAppListCacheItem extends Store {


    private static final long serialVersionUID = 1L;
    static public final String TABLE_NAME = "GroupAppListCacheItem";
    static final Object DBLock = new Object();


    public final static GroupAppListCacheItem DUMY = new GroupAppListCacheItem();

    /**
     * A null bean does nothing. The update runs first, keyed by groupId, and the insert follows
     * only when zero rows changed, so repeated calls for one group keep a single row.
     */
    public static void insertOrUpdate(GroupAppBean groupAppBean, String updateTime) {
        if (groupAppBean != null) {
            synchronized (DBLock) {
                ContentValues values = getContentValues(groupAppBean, updateTime);
                SQLiteDatabase db = StoreManager.db();
                int row = db.update(TABLE_NAME, values, "groupId = ? ", new String[]{(String) values.get("groupId")});
                if (row == 0) {
                    db.insert(TABLE_NAME, null, values);
                }
            }
        }
    }

    /**
     * Returns null for an empty groupId, and also when no row exists: moveToFirst fails on the
     * empty cursor, the column read throws, and the catch sets null. updateTime is not loaded into
     * the bean.
     */
    public static GroupAppBean getGroupAppBean(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Cursor cursor = null;
        GroupAppBean groupAppBean = null;
        synchronized (DBLock) {
            try {
                SQLiteDatabase db = StoreManager.db();
                cursor = db.query(TABLE_NAME, null, "groupId = ?", new String[]{groupId}, null, null, null);
                cursor.moveToFirst();
                groupAppBean = getGroupAppBean(cursor);
            } catch (Exception e) {
                groupAppBean = null;
            } finally {
                AndroidUtils.closeQuietly(cursor);
            }
        }
        return groupAppBean;
    }

    /**
     * Returns null for an empty groupId, for a group with no row, or on any error.
     */
    public static String queryUpdateTime(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        String sql = "SELECT updateTime FROM GroupAppListCacheItem WHERE groupId = ?";
        Cursor cursor = null;
        String updateTime = null;
        synchronized (DBLock) {
            try {
                SQLiteDatabase db = StoreManager.db();
                cursor = db.rawQuery(sql, new String[]{groupId});
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                updateTime = null;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }
        return updateTime;
    }

    /**
     * After this runs, queryUpdateTime returns "1" for every existing group until insertOrUpdate
     * writes a new stamp. Exceptions are dropped.
     */
    public static void resetUpdateTime(){
        synchronized (DBLock) {
            try {
                YZJLog.i("resetUpdateTime");
                StoreManager.db().execSQL("update " + TABLE_NAME + " set updateTime = '1'");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads only groupId and appList from the current row; column names must match
     * getContentValues and getCreateSQL.
     */
    private static GroupAppBean getGroupAppBean(Cursor cursor) {
        GroupAppBean groupAppBean = new GroupAppBean();
        groupAppBean.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        groupAppBean.appList = cursor.getString(cursor.getColumnIndex("appList"));
        return groupAppBean;
    }

    /**
     * A null bean returns null. The updateTime argument is stored as given and is not taken from
     * the bean.
     */
    public static ContentValues getContentValues(GroupAppBean app, String updateTime) {
        if(app == null){
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("groupId", app.getGroupId());
        values.put("updateTime", updateTime);
        values.put("appList", app.getAppList());
        return values;
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT , groupId VARCHAR , updateTime VARCHAR ," +
                "appList VARCHAR" +
                ")";
    }
}
