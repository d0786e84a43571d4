/*
 * Caches chat app lists in the ChatAppCacheItem table, one entry per chat group or, when no group
 * id is given, per current user eid. Each row stores the group type and range, a version string
 * and the app list as a JSON string. getContentValues, deleteAll, getAppList and queryUpdateTime
 * all apply the same key rule: use groupId if it is non-empty, otherwise use Me's open_eid. Writes
 * and the shared query helper lock on MelvenixDbBuilder.DBLock, and callers reach the class
 * through the getInstance singleton.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.domain.ChatAppListBean;
import com.galvonex.utils.YZJLog;

import java.util.List;

@Deprecated
public class XTChatAppHelper {
    private static XTChatAppHelper sInstance;
    private static final String TAG = XTChatAppHelper.class.getSimpleName();

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps concurrent
     * first callers from each creating one.
     */
    public static XTChatAppHelper getInstance() {
        if (sInstance == null) {
            synchronized (XTChatAppHelper.class) {
                if (sInstance == null) {
                    sInstance = new XTChatAppHelper();
                }
            }
        }
        return sInstance;
    }

    // query
    /**
     * 是否存在对应Eid的app配置
     *
     * @return
     */
    public boolean hasEidAppConfig() {
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = query(
                    ChatAppDBInfo.TABLE_NAME,
                    null,
                    ChatAppDBInfo.eid + " = ? ",
                    new String[] { Me.get().open_eid },
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Only the first matching row is used. The lookup goes by groupId when one is given, otherwise
     * by the current eid, and in both cases also by groupType and groupRange. Returns null when no
     * row matches or anything throws.
     */
    public List<ChatAppBean> getAppList(String groupId, String groupType,
            String groupRange) {
        Cursor cursor = null;
        List<ChatAppBean> result = null;
        try {
            if (!TextUtils.isEmpty(groupId)) {
                cursor = query(ChatAppDBInfo.TABLE_NAME, null,
                        ChatAppDBInfo.groupId + " = ? and "
                                + ChatAppDBInfo.groupType + " = ? and "
                                + ChatAppDBInfo.groupRange + " = ?",
                        new String[] { groupId, groupType, groupRange }, null,
                        null);
            } else {
                cursor = query(ChatAppDBInfo.TABLE_NAME, null,
                        ChatAppDBInfo.eid + " = ? and "
                                + ChatAppDBInfo.groupType + " = ? and "
                                + ChatAppDBInfo.groupRange + " = ?",
                        new String[] { Me.get().open_eid, groupType,
                                groupRange }, null, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                ChatAppListBean bean = new ChatAppListBean();
                bean.setEid(cursor.getString(cursor
                        .getColumnIndex(ChatAppDBInfo.eid)));
                bean.setGroupId(cursor.getString(cursor
                        .getColumnIndex(ChatAppDBInfo.groupId)));
                bean.setGroupType(cursor.getInt(cursor
                        .getColumnIndex(ChatAppDBInfo.groupType)));
                bean.setGroupRange(cursor.getInt(cursor
                        .getColumnIndex(ChatAppDBInfo.groupRange)));
                bean.setVersion(cursor.getString(cursor
                        .getColumnIndex(ChatAppDBInfo.version)));
                bean.setAppList(cursor.getString(cursor
                        .getColumnIndex(ChatAppDBInfo.appList)));
                // The result is parsed from the stored JSON string, not read from separate
                // columns.
                result = bean.getAppListFromJson();

            } else {
                // Returning from inside try still runs the finally block, so the cursor is closed.
                return null;
            }
        } catch (Exception e) {
            result = null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs under DBLock on the readable database; the cursor is returned open and the caller must
     * close it.
     */
    public Cursor query(String table, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, String limit) {
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(table);

            SQLiteDatabase db = MelvenixDbBuilder.getDBHelper()
                    .getReadableDatabase();
            Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                    null, sortOrder, limit);
            return c;
        }
    }

    /**
     * ContentValues
     *
     * @param app
     * @return
     */
    public ContentValues getContentValues(ChatAppListBean app, String groupId) {
        ContentValues cvs = new ContentValues();
        if (TextUtils.isEmpty(groupId)) {
            cvs.put(ChatAppDBInfo.eid, Me.get().open_eid);
        } else {
            cvs.put(ChatAppDBInfo.groupId, groupId);
        }
        cvs.put(ChatAppDBInfo.groupType, app.getGroupType());
        cvs.put(ChatAppDBInfo.groupRange, app.getGroupRange());
        cvs.put(ChatAppDBInfo.version, app.getVersion());
        cvs.put(ChatAppDBInfo.appList, app.getAppList());
        return cvs;
    }

    /**
     * 删除所有本地的<br>
     *
     * @return
     */
    public int deleteAll(String groupId) {
        // Deletes every row for the group, or for the current eid when groupId is empty, and
        // returns the count.
        synchronized (MelvenixDbBuilder.DBLock) {
            MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder
                    .getDBHelper();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            int rows = 0;
            if (!TextUtils.isEmpty(groupId)) {
                rows = db.delete(ChatAppDBInfo.TABLE_NAME, ChatAppDBInfo.groupId
                        + " = ?", new String[] { groupId });

            } else {
                rows = db.delete(ChatAppDBInfo.TABLE_NAME, ChatAppDBInfo.eid
                        + " = ?", new String[] { Me.get().open_eid });
            }
            return rows;
        }
    }

    /**
     * Returns the version of the first matching row, or "" when there is no row or any exception
     * occurs.
     */
    public String queryUpdateTime(String groupId) {
        String version = "";
        Cursor cursor = null;
        try {
            MelvenixDbBuilder.MelvenixDBHelper dbHelper = MelvenixDbBuilder
                    .getDBHelper();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (TextUtils.isEmpty(groupId)) {
                cursor = db.rawQuery("SELECT " + ChatAppDBInfo.version
                        + " FROM " + ChatAppDBInfo.TABLE_NAME + " WHERE "
                        + ChatAppDBInfo.eid + " = ?",
                        new String[] { Me.get().open_eid });
            } else {
                cursor = db.rawQuery("SELECT " + ChatAppDBInfo.version
                        + " FROM " + ChatAppDBInfo.TABLE_NAME + " WHERE "
                        + ChatAppDBInfo.groupId + " = ?",
                        new String[] { groupId });
            }
            // The getCount check guards the read, so an empty result leaves version as "".
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                version = cursor.getString(cursor
                        .getColumnIndex(ChatAppDBInfo.version));
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return version;
    }

    public void updateAppList() {

    }

    /**
     * Tries an update by groupId first and inserts only when no row changed. Example: a group seen
     * for the first time gets num 0, so values is inserted as a new row.
     */
    public void insertOrUpdateByGroupId(String groupId, ContentValues values) {
        synchronized (MelvenixDbBuilder.DBLock) {
            MelvenixDbBuilder.MelvenixDBHelper dbHelper = MelvenixDbBuilder
                    .getDBHelper();
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            int num = db.update(ChatAppDBInfo.TABLE_NAME, values,
                    ChatAppDBInfo.groupId + "=?", new String[] { groupId });
            if (num == 0) {
                db.insert(ChatAppDBInfo.TABLE_NAME, "", values);
            }
        }
    }

    /**
     * A null or empty list returns before the database is opened; all rows are inserted in one
     * transaction.
     */
    public void bulkInsert(List<ContentValues> values) {
        synchronized (MelvenixDbBuilder.DBLock) {
            if (values == null || values.size() == 0)
                return;

            // Start time for the elapsed milliseconds logged after a successful batch.
            long start = System.currentTimeMillis();
            MelvenixDbBuilder.MelvenixDBHelper dbHelper = MelvenixDbBuilder
                    .getDBHelper();
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            try {
                db.beginTransaction();
                for (ContentValues v : values) {
                    db.insert(ChatAppDBInfo.TABLE_NAME, null, v);
                }
                db.setTransactionSuccessful();
                YZJLog.t(TAG);
                YZJLog.v("XTChatAppHelper", "bulkUpdateALL == "
                        + (System.currentTimeMillis() - start) + " ms");

            } catch (Exception e) {
                // On an exception, setTransactionSuccessful is skipped, so endTransaction below
                // rolls back the whole batch.
                YZJLog.t(TAG);
                YZJLog.e("bulkUpdateALL-->XTChatAppHelper", e.getMessage());
            } finally {
                // Commits only if setTransactionSuccessful was reached; this must run even after
                // an exception to release the transaction.
                db.endTransaction();
            }
        }
    }

    /**
     * 表
     */
    public static final class ChatAppDBInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "ChatAppCacheItem";

        // eid
        public static final String eid = "eid";
        // Group Unique ID
        public static final String groupId = "groupId";

        // groupType
        public static final String groupType = "groupType";

        // groupRange
        public static final String groupRange = "groupRange";

        // version
        public static final String version = "version";

        // appList
        public static final String appList = "appList";

        /**
         * Schema for the cache table; these column names are the keys that getContentValues and
         * the cursor reads use.
         */
        public static final SQLiteTable TABLE = new KDSQLiteTable(
                TABLE_NAME)
                .addColumn(ChatAppDBInfo.eid, Column.DataType.TEXT)
                .addColumn(ChatAppDBInfo.groupId, Column.DataType.TEXT)
                .addColumn(ChatAppDBInfo.groupType, Column.DataType.INTEGER)
                .addColumn(ChatAppDBInfo.groupRange, Column.DataType.INTEGER)
                .addColumn(ChatAppDBInfo.version, Column.DataType.TEXT)
                .addColumn(ChatAppDBInfo.appList, Column.DataType.TEXT);

    }

    /**
     * Private so instances come only from getInstance.
     */
    private XTChatAppHelper() {
    }

}
