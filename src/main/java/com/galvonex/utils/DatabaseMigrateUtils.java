/*
 * Decides whether the person cache must be rebuilt, and performs the rebuild. Unless DBUtils says
 * to ignore encryption, needMigrateDatabase picks the encrypted or plain database by the stored
 * encryption flag. It reports a need when that database's PersonCacheItem table yields no rows.
 * migrate first resets sync markers and empties person data in both stores, then runs the person
 * info update and returns its result.
 */
package com.galvonex.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.message.UpdatePersonInfoUtil;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.data.db.DBUtils;
import com.galvonex.data.db.PersonalDatabase;

/**
 * 数据库迁移工具类
 */

public final class DatabaseMigrateUtils {

    private static final String TAG = DatabaseMigrateUtils.class.getSimpleName();

    /**
     * count(*) always yields one row, holding 0 for an empty table, so the cursor reads that first
     * column.
     */
    private static final String SQL_SELECT_PERSON_COUNT = "SELECT count(*) AS rows FROM PersonCacheItem";
    private static final String SQL_CLEAR_PERSON_DATA = "DELETE FROM PersonCacheItem";

    public static boolean needMigrateDatabase() {
        boolean need = false;
        // When encryption is to be ignored, returns false without querying either database.
        if (!DBUtils.needIgnoreDBEncryption()) {
            boolean encryptDB = AppPrefs.getEnabledEncryptDB();
            YZJLog.i(TAG, "开始检查是否需要做数据库迁移，离线参数值：" + encryptDB);
            if (encryptDB) {
                //已开启离线参数，检查一下PersonCacheItem表中是否有人员数据
                if (hasPersonData(PersonalDatabase.getDB().getEncryptedDB())) {
                    YZJLog.i(TAG, "[加密数据库]内部PersonCacheItem表中有人员数据，不需要迁移");
                } else {
                    YZJLog.i(TAG, "[加密数据库]内部PersonCacheItem表中没有人员数据，需要迁移");
                    need = true;
                }
            } else {
                //反之检查非加密数据库
                if (hasPersonData(StoreManager.db())) {
                    YZJLog.i(TAG, "[非加密数据库]内部PersonCacheItem表中有人员数据，不需要迁移");
                } else {
                    YZJLog.i(TAG, "[非加密数据库]内部PersonCacheItem表中没有人员数据，需要迁移");
                    need = true;
                }
            }
        }
        return need;
    }

    /**
     * 检查老版本PersonCacheItem表中是否有人员
     *
     * @param db
     * @return
     */
    private static boolean hasPersonData(SQLiteDatabase db) {
        // Despite its name, this flag becomes true when the table has rows. It starts false so
        // that errors report no data.
        boolean empty = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(SQL_SELECT_PERSON_COUNT, null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            if (count > 0) {
                //有人员数据
                empty = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when moveToFirst or getInt throws.
            AndroidUtils.closeQuietly(cursor);
        }
        return empty;
    }

    /**
     * 检查老版本PersonCacheItem表中是否有人员
     *
     * @param db
     * @return
     */
    private static boolean hasPersonData(net.sqlcipher.database.SQLiteDatabase db) {
        boolean empty = false;
        // A null encrypted database returns false, which needMigrateDatabase reads as needing
        // migration.
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(SQL_SELECT_PERSON_COUNT, null);
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                if (count > 0) {
                    //有人员数据
                    empty = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AndroidUtils.closeQuietly(cursor);
            }
        }
        return empty;
    }

    public static void migratePrepare() {
        // Resets the stored last-update markers for person info, groups and public accounts before
        // the tables are emptied.
        Cache.cacheLastUpdatePersonInfoUpdateTime("");
        Cache.clearGroupLastFetchTime();
        UserPrefs.setPublicAccoutLastUpdateTime("");
        // Both the plain person table and every table of the personal database are emptied,
        // whichever store is in use.
        StoreManager.db().execSQL(SQL_CLEAR_PERSON_DATA);
        PersonalDatabase.getDB().clearAllTable();
    }

    public static boolean migrate() {
        // Preparation runs first so the update writes into emptied tables.
        migratePrepare();
        return UpdatePersonInfoUtil.update();
    }
}
