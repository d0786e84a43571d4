package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMsgCacheDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How many members have not yet read each of my messages (msgId, groupId, unreadCount);
 * external groups in the outer database.
 */
public class MsgUnreadCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    public final static MsgUnreadCacheItem DUMY = new MsgUnreadCacheItem();
    public static final String TABLE_NAME = "MsgUnreadCacheItem";

    public static Map<String, Integer> queryMsgUnreadByGroupId(String groupId) {
        Map<String, Integer> rtn = new HashMap<String, Integer>();
        Cursor cursor = null;
        try {
            cursor = GroupCacheItem.dbFor(groupId).rawQuery(
                    "SELECT msgId, unreadCount FROM " + TABLE_NAME + " WHERE groupId=?", new String[]{groupId});
            while (cursor.moveToNext()) {
                rtn.put(cursor.getString(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            YZJLog.v(TABLE_NAME, e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return rtn;
    }

    public static void insertOrUpdate(String groupId, String msgId, int unreadCount) {
        ContentValues values = new ContentValues();
        values.put("msgId", msgId);
        values.put("groupId", groupId);
        values.put("unreadCount", unreadCount);
        SQLiteDatabase db = GroupCacheItem.dbFor(groupId);
        if (db.update(TABLE_NAME, values, "msgId=?", new String[]{msgId}) <= 0) {
            db.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * msgIds are the messages from the last one sent by someone else to the newest; every older
     * message of the group counts as read by all.
     */
    public static void resetUnReadCount(String groupId, List<String> msgIds) {
        List<String> args = new ArrayList<String>();
        args.add(groupId);
        StringBuilder in = new StringBuilder();
        for (String id : msgIds) {
            in.append(in.length() == 0 ? "?" : ",?");
            args.add(id);
        }
        String where = "groupId=?" + (in.length() > 0 ? " AND msgId NOT IN (" + in + ")" : "");
        ContentValues values = new ContentValues();
        values.put("unreadCount", 0);
        GroupCacheItem.dbFor(groupId).update(TABLE_NAME, values, where, args.toArray(new String[args.size()]));
    }

    /**
     * Drops the rows of messages that everybody has read.
     */
    public static void cleanExpired() {
        StoreManager.db().delete(TABLE_NAME, "unreadCount<=0", null);
        MelvenixDbBuilder.getDBHelper().getWritableDatabase().delete(TABLE_NAME, "unreadCount<=0", null);
    }

    @Override
    public String getCreateSQL() {
        return XTMsgCacheDataHelper.MsgUnreadDBInfo.TABLE.getSQL();
    }
}
