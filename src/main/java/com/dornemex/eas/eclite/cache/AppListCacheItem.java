/*
 * Caches app entries (ChatAppBean) in one SQLite table, turning beans into ContentValues for
 * writes and cursor rows back into beans for reads. Writes either add one row through insert or go
 * through bulkInsertDB as a single transaction, which can update rows whose groupAppFID already
 * exists instead of adding new ones. Reads filter by group type and range or by a list of
 * groupAppFID values, or only test whether any row exists. Every method here that touches the
 * database holds the DBLock monitor while doing so.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.domain.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class AppListCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    static public final String TABLE_NAME = "AppListCacheItem";
    /**
     * Each cache class declares its own lock, so this one only orders access to this table made
     * through this class.
     */
    static final Object DBLock = new Object();
    public final static AppListCacheItem DUMY = new AppListCacheItem();

    /**
     * A null bean is ignored; otherwise the row is appended without checking for an existing
     * groupAppFID, so repeated calls store duplicates.
     */
    public static void insert(ChatAppBean app) {
        if (app == null) {
            return;
        }
        ContentValues values = getContentValues(app);
        synchronized (DBLock) {
            StoreManager.getInstance().getDb().insert(TABLE_NAME, "", values);
        }
    }

    /**
     * When updateGroupGapp is true, each row first updates every row with the same groupAppFID and
     * is inserted only if none matched; when false, every row is inserted. If any step throws,
     * setTransactionSuccessful is skipped, so endTransaction rolls back the whole batch and the
     * exception is dropped.
     */
    public static void bulkInsert(List<ContentValues> all, boolean updateGroupGapp) {
        synchronized (DBLock) {
            SQLiteDatabase db = StoreManager.db();
            try {
                db.beginTransaction();
                for (ContentValues v : all) {
                    if(updateGroupGapp){
                        // Example: an incoming row with groupAppFID "a" overwrites both stored "a"
                        // rows, while a new "b" changes 0 rows and falls through to insert.
                        int row = db.update(TABLE_NAME, v, "groupAppFID = ?", new String[]{(String) v.get("groupAppFID")});
                        if (row <= 0) {
                            db.insert(TABLE_NAME, null, v);
                        }
                    }else {
                        db.insert(TABLE_NAME, null, v);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Defaults to update-or-insert by groupAppFID.
     */
    public static void bulkInsertDB(List<ChatAppBean> appBeanList) {
        bulkInsertDB(appBeanList,true);
    }

    /**
     * A null list does nothing; null beans inside it are dropped by getContentValuesList before
     * the transaction starts.
     */
    public static void bulkInsertDB(List<ChatAppBean> appBeanList,boolean updateGroupGapp) {
        if (appBeanList != null) {
            bulkInsert(getContentValuesList(appBeanList), updateGroupGapp);
        }
    }

    /**
     * True when the table holds at least one row of any kind; an empty table or a failed query
     * leaves it false.
     */
    public static boolean hasAppConfig() {
        Cursor cursor = null;
        boolean hasAppConfig = false;
        synchronized (DBLock) {
            try {
                cursor = StoreManager.db().query(TABLE_NAME, null, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    hasAppConfig = true;
                } else {
                    hasAppConfig = false;
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return hasAppConfig;
    }

    /**
     * 获取app配置
     */
    public static List<ChatAppBean> queryAppList(String group, String range) {
        Cursor cursor = null;
        List<ChatAppBean> appBeanList = null;
        synchronized (DBLock) {
            try {
                SQLiteDatabase db = StoreManager.db();
                // A stored 3 in groupType or groupRange matches any requested value, and only rows
                // with isGlobal = 1 qualify. Example: group "1" and range "2" return rows whose
                // groupType is 1 or 3 and whose groupRange is 2 or 3.
                cursor = db.query(TABLE_NAME, null, " (groupType = ? or groupType = 3) and (groupRange = ? or groupRange = 3) and  isGlobal = 1", new String[]{group, range}, null, null, null);
                // No matching rows leaves the list null rather than empty, and an exception also
                // yields null.
                if (cursor != null && cursor.moveToFirst()) {
                    int count = cursor.getCount();
                    appBeanList = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        ChatAppBean appBean = getChatAppBean(cursor);
                        appBeanList.add(appBean);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                appBeanList = null;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return appBeanList;
    }

    public static int deleteAll() {
        synchronized (DBLock) {
            return StoreManager.db().delete(TABLE_NAME, null, null);
        }
    }

    public static List<ChatAppBean> getAppListByIDs(List<String> idList) {
        if(idList == null || idList.size() <= 0){
            return null;
        }
        Cursor cursor = null;
        List<ChatAppBean> appBeanList = null;
        synchronized (DBLock) {
            try {
                SQLiteDatabase db = StoreManager.db();
                appBeanList = new ArrayList<>();
                // Runs one query per id and keeps only the first row of each, skipping ids with no
                // row, so the result follows idList order and can be shorter than it. Null or
                // empty input returns null.
                for (int i = 0; i < idList.size(); i++){
                    // Closes the previous id's cursor before the variable is reused; the finally
                    // block closes the last one.
                    AndroidUtils.closeQuietly(cursor);
                    cursor = db.query(TABLE_NAME, null, "groupAppFID = ?",
                            new String[]{idList.get(i)}, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                         ChatAppBean chatAppBean = getChatAppBean(cursor);
                         appBeanList.add(chatAppBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                appBeanList = null;
            } finally {
                AndroidUtils.closeQuietly(cursor);
            }
        }
        return appBeanList;
    }

    /**
     * Reads the row the cursor currently points at; column names must match those written by
     * getContentValues and created by getCreateSQL.
     */
    private static ChatAppBean getChatAppBean(Cursor cursor) {
        ChatAppBean chatAppBean = new ChatAppBean();
        chatAppBean.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
        chatAppBean.setAppType(cursor.getInt(cursor.getColumnIndex("appType")));
        chatAppBean.setAppUrl(cursor.getString(cursor.getColumnIndex("appUrl")));
        chatAppBean.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
        chatAppBean.setGroupType(cursor.getInt(cursor.getColumnIndex("groupType")));
        chatAppBean.setGroupRange(cursor.getInt(cursor.getColumnIndex("groupRange")));
        chatAppBean.setIsEnableDel(cursor.getInt(cursor.getColumnIndex("isEnableDel")));
        chatAppBean.setGroupAppFID(cursor.getString(cursor.getColumnIndex("groupAppFID")));
        chatAppBean.setIsGlobal(cursor.getInt(cursor.getColumnIndex("isGlobal")));
        chatAppBean.setUpdateTimeStamp(cursor.getString(cursor.getColumnIndex("updateTimeStamp")));
        chatAppBean.setRedTimeStamp(cursor.getString(cursor.getColumnIndex("redTimeStamp")));
        return chatAppBean;
    }

    /**
     * Null input returns null; null beans are skipped, so the list can be shorter than the input.
     */
    public static List<ContentValues> getContentValuesList(List<ChatAppBean> appBeanList) {
        if (appBeanList == null) {
            return null;
        }

        List<ContentValues> listValues = new ArrayList<>();
        for (int i = 0; i < appBeanList.size(); i++) {
            ContentValues temp = getContentValues(appBeanList.get(i));
            if (temp != null) {
                listValues.add(temp);
            }
        }
        return listValues;
    }

    public static ContentValues getContentValues(ChatAppBean app) {
        if (app == null) {
            return null;
        }
        // The id column is left out so SQLite assigns it through AUTOINCREMENT.
        ContentValues values = new ContentValues();
        values.put("groupAppFID", app.getGroupAppFID());
        values.put("appName", app.getAppName());
        values.put("appType", app.getAppType());
        values.put("appUrl", app.getAppUrl());
        values.put("iconUrl", app.getIconUrl());
        values.put("groupType", app.getGroupType());
        values.put("groupRange", app.getGroupRange());
        values.put("isEnableDel", app.getIsEnableDel());
        values.put("isGlobal", app.getIsGlobal());
        values.put("updateTimeStamp", app.getUpdateTimeStamp());
        values.put("redTimeStamp", app.getRedTimeStamp());

        return values;
    }

    @Override
    public String getCreateSQL() {
        // groupAppFID carries no UNIQUE constraint, so only the update-first path in bulkInsert
        // keeps one row per value.
        return "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT , groupAppFID VARCHAR , appName VARCHAR , appType INTEGER ,appUrl  VARCHAR ,iconUrl  VARCHAR ,groupType INTEGER ,groupRange INTEGER ,isEnableDel INTEGER ,isGlobal INTEGER" +
                " ,updateTimeStamp VARCHAR" +
                " ,redTimeStamp VARCHAR" +
                ")";
    }
}
