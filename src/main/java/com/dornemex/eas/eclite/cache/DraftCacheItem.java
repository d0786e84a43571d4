/*
 * Stores chat drafts in SQLite as rows of sessionId, content and storeTime, and reads them back
 * either all at once, keyed by sessionId, or for a single session. insert adds a row without
 * removing earlier ones for the same session, and delMessage removes every row of a session.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.DraftBean;
import com.galvonex.utils.YZJLog;

import java.util.HashMap;
import java.util.Map;

public class DraftCacheItem extends Store {
    private static final long serialVersionUID = 1L;
    public final static DraftCacheItem DUMY = new DraftCacheItem();

    /**
     * A null draft throws. Because sessionId is NOT NULL, a null sessionId makes
     * SQLiteDatabase.insert return -1 instead of storing the row.
     */
    public static void insert(DraftBean draft) {
        ContentValues values = new ContentValues();
        values.put("sessionId", draft.sessionId);
        values.put("content", draft.content);
        values.put("storeTime", draft.storeTime);
        StoreManager.getInstance().getDb()
                .insert("DraftCacheItem", "", values);
    }

    /**
     * Removes every draft row of the session, not only the newest.
     */
    public static void delMessage(String sessionId) {
        SQLiteDatabase db = StoreManager.db();
        String sqlstr = "DELETE FROM DraftCacheItem WHERE sessionId=?";
        db.execSQL(sqlstr, new Object[]{sessionId});
    }

    /**
     * Each row becomes one map entry keyed by sessionId, so when a session has several rows the
     * one read last replaces the others. Errors are logged and whatever was read so far is
     * returned; the map itself is never null.
     */
    public static Map<String, DraftBean> getByDrafts() {
        Map<String, DraftBean> rtn = new HashMap<String, DraftBean>();
        Cursor cursor = null;

        try {
            cursor = StoreManager.getInstance().getDb()
                    .query("DraftCacheItem", null, null, null, null, null, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                DraftBean draftBean = new DraftBean();
                draftBean.sessionId = cursor.getString(cursor.getColumnIndexOrThrow("sessionId"));
                draftBean.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                draftBean.storeTime = cursor.getString(cursor.getColumnIndexOrThrow("storeTime"));
                rtn.put(draftBean.sessionId, draftBean);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            YZJLog.v("DraftCacheItem", "getByDrafts:" + e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return rtn;
    }

    /**
     * Always returns a non-null bean: when no row matches or the query fails, its fields stay as
     * new DraftBean() left them. With several rows, only the first is used.
     */
    public static DraftBean getByDraftsBySessionId(String sessionId) {
        Cursor cursor = null;
        DraftBean bean = new DraftBean();
        try {
            cursor = StoreManager.getInstance().getDb()
                    .query("DraftCacheItem", null, "sessionId=?", new String[]{sessionId},
                            null, null, null);
            cursor.moveToFirst();
            if (cursor != null && cursor.getCount() > 0) {
                bean.sessionId = cursor.getString(cursor.getColumnIndexOrThrow("sessionId"));
                bean.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                bean.storeTime = cursor.getString(cursor.getColumnIndexOrThrow("storeTime"));
            }
        } catch (Exception e) {
            YZJLog.v("DraftCacheItem", "getByDrafts:" + e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return bean;
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE DraftCacheItem"
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT , sessionId VARCHAR NOT NULL , content VARCHAR , storeTime VARCHAR)";
    }

}
