/*
 * Stores per-group banner records (ChatBannerBean) in one SQLite table, where rows are matched on
 * groupId together with dynamicType. bulkInsertDB stamps every bean of a batch with the caller's
 * groupId and extendUpdateTime. It then writes them in one transaction that updates the matching
 * row or inserts a new one. getChatBanners and getAnnouncement read back the first non-deleted row
 * of type WORKFLOW or NOTICE for a group, and queryUpdateTime returns the highest stored
 * extendUpdateTime for a group. bulkInsert and queryUpdateTime run under DBLock.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.domain.ChatBannerBean;

import java.util.ArrayList;
import java.util.List;

public class ChatTopCacheItem extends Store {

    public final static ChatTopCacheItem DUMY = new ChatTopCacheItem();
    public static final String TABLE_NAME = "ChatTopCacheItem";
    static final Object DBLock = new Object();

    public static ChatBannerBean getChatBanners(String groupId) {
        Cursor cursor = null;
        ChatBannerBean chatBannerBean = null;
        try {
            SQLiteDatabase db = StoreManager.db();
            // Returns null when no row matches or the query throws; with several matches, only the
            // first in cursor order is used.
            cursor = db.rawQuery("select * from ChatTopCacheItem where groupId = ? and deleted = 0 and dynamicType = 'WORKFLOW'", new String[]{groupId});
            if (cursor != null && cursor.moveToFirst()) {
                chatBannerBean = getChatBanner(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return chatBannerBean;
    }

    public static ChatBannerBean getAnnouncement(String groupId) {
        Cursor cursor = null;
        ChatBannerBean chatBannerBean = null;
        try {
            SQLiteDatabase db = StoreManager.db();
            // Same lookup as getChatBanners but for rows of type NOTICE.
            cursor = db.rawQuery("select * from ChatTopCacheItem where groupId = ? and deleted = 0 and dynamicType = 'NOTICE'", new String[]{groupId});
            if (cursor != null && cursor.moveToFirst()) {
                chatBannerBean = getChatBanner(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return chatBannerBean;
    }

    /**
     * deleted is stored as an integer; only 1 maps to true, and any other value maps to false.
     * Column names must match those in getContentValues and getCreateSQL.
     */
    private static ChatBannerBean getChatBanner(Cursor cursor) {
        ChatBannerBean chatBannerBean = new ChatBannerBean();
        chatBannerBean.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
        chatBannerBean.setExtendUpdateTime(cursor.getString(cursor.getColumnIndex("extendUpdateTime")));
        chatBannerBean.setDynamicType(cursor.getString(cursor.getColumnIndex("dynamicType")));
        chatBannerBean.setPersonId(cursor.getString(cursor.getColumnIndex("personId")));
        chatBannerBean.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
        int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
        chatBannerBean.setDeleted(deleted == 1 ? true : false);
        chatBannerBean.setSourceId(cursor.getString(cursor.getColumnIndex("sourceId")));
        chatBannerBean.setParams(cursor.getString(cursor.getColumnIndex("params")));
        return chatBannerBean;
    }

    public static void bulkInsertDB(List<ChatBannerBean> chatBannerBeen, String extendUpdateTime, String groupId) {
        if (chatBannerBeen != null) {
            bulkInsert(getContentValuesList(chatBannerBeen, extendUpdateTime, groupId));
        }
    }

    /**
     * A null list does nothing. Rows are matched on both groupId and dynamicType, so writes
     * through this method keep at most one row per group and type, and later batches overwrite it.
     * Any exception skips setTransactionSuccessful, so endTransaction rolls the whole batch back.
     */
    public static void bulkInsert(List<ContentValues> all) {
        synchronized (DBLock) {
            if (all != null) {
                SQLiteDatabase db = StoreManager.db();
                try {
                    db.beginTransaction();
                    for (ContentValues v : all) {
                        int row = db.update(TABLE_NAME, v, "groupId = ? and dynamicType = ?", new String[]{(String) v.get("groupId"), (String) v.get("dynamicType")});
                        if (row <= 0) {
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
    }

    /**
     * Null input returns null; each bean yields one entry, and all entries share the given
     * extendUpdateTime and groupId.
     */
    public static List<ContentValues> getContentValuesList(List<ChatBannerBean> chatBannerBeen, String extendUpdateTime, String groupId) {
        if (chatBannerBeen == null) {
            return null;
        }
        List<ContentValues> listValues = new ArrayList<>();
        for (int i = 0; i < chatBannerBeen.size(); i++) {
            ContentValues temp = getContentValues(chatBannerBeen.get(i), extendUpdateTime, groupId);
            listValues.add(temp);
        }
        return listValues;
    }


    public static String queryUpdateTime(String groupId) {
        // A null or empty groupId returns null without querying.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        // extendUpdateTime is a VARCHAR, so the descending order compares text, and "9" sorts
        // above "10". Only the first row is read.
        String sql = "SELECT extendUpdateTime FROM ChatTopCacheItem WHERE groupId = ? order by extendUpdateTime desc";
        Cursor cursor = null;
        String updateTime = null;
        synchronized (DBLock) {
            try {
                SQLiteDatabase db = StoreManager.db();
                cursor = db.rawQuery(sql, new String[]{groupId});
                cursor.moveToFirst();
                // No stored row, or any exception, leaves the result null.
                if (cursor.getCount() > 0) {
                    updateTime = cursor.getString(cursor.getColumnIndex("extendUpdateTime"));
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

    public static ContentValues getContentValues(ChatBannerBean chatBannerBean, String extendUpdateTime, String groupId) {
        if (chatBannerBean == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // groupId and extendUpdateTime come from the arguments and are not read from the bean, and
        // deleted is written as 1 or 0.
        values.put("dynamicType", chatBannerBean.getDynamicType());
        values.put("groupId", groupId);
        values.put("extendUpdateTime", extendUpdateTime);
        values.put("personId", chatBannerBean.getPersonId());
        values.put("createTime", chatBannerBean.getCreateTime());
        values.put("deleted", chatBannerBean.isDeleted() ? 1 : 0);
        values.put("sourceId", chatBannerBean.getSourceId());
        values.put("params", chatBannerBean.getParams());
        return values;
    }

    @Override
    public String getCreateSQL() {
        // deleted defaults to 0, which the banner reads treat as a live row.
        return "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT , dynamicType VARCHAR , groupId VARCHAR " +
                ",extendUpdateTime VARCHAR," +
                "personId VARCHAR ,createTime VARCHAR " +
                ",deleted INTEGER NOT NULL  DEFAULT 0 " +
                ",sourceId VARCHAR" +
                ",params VARCHAR" +
                ")";
    }
}
