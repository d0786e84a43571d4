/*
 * Static reads and writes of cached messages, each routed by groupId to the database that
 * GroupCacheItem.dbFor picks; only clearMessage and cancelAllSending touch both databases. Rows
 * map to RecMessageItem through toValues and cursor2Msg, which must list the same columns. Deletes
 * and single-column updates serialise on DBLock, while insertOrUpdate relies on a database
 * transaction instead. Reads log failures and return an empty list, null or 0.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMsgCacheDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.im.entity.EventMsgEntity;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The cached messages of every group, one row per msgId (external groups in the outer database).
 * status 3 is sending, 5 failed to send; a received voice message (type 3) keeps status 0 until it
 * is played.
 */
public class MsgCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    public final static MsgCacheItem DUMY = new MsgCacheItem();
    public static final String TABLE_NAME = "MsgCacheItem";
    /**
     * Shared by every method here that deletes rows or runs an UPDATE statement, so those writes
     * never run at the same time as each other; insertOrUpdate and withdrawMsg do not take it.
     */
    static final Object DBLock = new Object();

    private static RecMessageItem cursor2Msg(Cursor cursor) {
        RecMessageItem msg = new RecMessageItem();
        // Columns are looked up by name, so the column order of the table does not matter;
        // filePath is read into localPath.
        msg.msgId = cursor.getString(cursor.getColumnIndex("msgId"));
        msg.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        msg.fromUserId = cursor.getString(cursor.getColumnIndex("fromUserId"));
        msg.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        msg.sendTime = StringUtils.emptyIfNull(cursor.getString(cursor.getColumnIndex("sendTime")));
        msg.content = cursor.getString(cursor.getColumnIndex("content"));
        msg.msgLen = cursor.getInt(cursor.getColumnIndex("msgLen"));
        msg.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
        msg.status = cursor.getInt(cursor.getColumnIndex("status"));
        msg.direction = cursor.getInt(cursor.getColumnIndex("direction"));
        msg.isGif = cursor.getInt(cursor.getColumnIndex("isGif"));
        msg.paramJson = cursor.getString(cursor.getColumnIndex("paramJson"));
        msg.bgType = cursor.getString(cursor.getColumnIndex("bgType"));
        msg.notifyDesc = cursor.getString(cursor.getColumnIndex("notifyDesc"));
        msg.notifyType = cursor.getInt(cursor.getColumnIndex("notifyType"));
        msg.notifyStatus = cursor.getInt(cursor.getColumnIndex("notifyStatus"));
        msg.important = cursor.getInt(cursor.getColumnIndex("important")) == 1;
        msg.unReadUserCount = cursor.getInt(cursor.getColumnIndex("unReadUserCount"));
        msg.sourceMsgId = cursor.getString(cursor.getColumnIndex("sourceMsgId"));
        msg.fromClientId = cursor.getString(cursor.getColumnIndex("fromClientId"));
        msg.syncFlag = cursor.getInt(cursor.getColumnIndex("syncFlag"));
        msg.localPath = cursor.getString(cursor.getColumnIndex("filePath"));
        // isImg is derived from msgType 4, not stored; the plain item is passed through
        // RecMessageItem.transMsg and that result is returned.
        msg.isImg = msg.msgType == 4;
        return RecMessageItem.transMsg(msg);
    }

    private static ContentValues toValues(String groupId, RecMessageItem msg) {
        ContentValues values = new ContentValues();
        values.put("msgId", msg.msgId);
        // The groupId argument is stored, not msg.groupId, and a null nickname becomes empty;
        // important is stored as 1 or 0, matching cursor2Msg.
        values.put("groupId", groupId);
        values.put("fromUserId", msg.fromUserId);
        values.put("nickname", StringUtils.emptyIfNull(msg.nickname));
        values.put("sendTime", msg.sendTime);
        values.put("content", msg.content);
        values.put("msgLen", msg.msgLen);
        values.put("msgType", msg.msgType);
        values.put("status", msg.status);
        values.put("direction", msg.direction);
        values.put("isGif", msg.isGif);
        values.put("paramJson", msg.paramJson);
        values.put("bgType", msg.bgType);
        values.put("notifyDesc", msg.notifyDesc);
        values.put("notifyType", msg.notifyType);
        values.put("notifyStatus", msg.notifyStatus);
        values.put("important", msg.important ? 1 : 0);
        values.put("unReadUserCount", msg.unReadUserCount);
        values.put("sourceMsgId", msg.sourceMsgId);
        values.put("fromClientId", msg.fromClientId);
        values.put("syncFlag", msg.syncFlag);
        values.put("filePath", msg.localPath);
        return values;
    }

    private static SQLiteDatabase db(String groupId) {
        return GroupCacheItem.dbFor(groupId);
    }

    /**
     * Both databases, for statements over all groups.
     */
    private static SQLiteDatabase[] allDbs() {
        // The outer database is opened writable because both callers change rows.
        return new SQLiteDatabase[]{StoreManager.db(), MelvenixDbBuilder.getDBHelper().getWritableDatabase()};
    }

    private static List<RecMessageItem> query(String groupId, String sql, String[] args) {
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        Cursor cursor = null;
        try {
            cursor = db(groupId).rawQuery(sql, args);
            while (cursor.moveToNext()) {
                rtn.add(cursor2Msg(cursor));
            }
        } catch (Exception e) {
            YZJLog.v(TABLE_NAME, e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return rtn;
    }

    public static void insertOrUpdate(String groupId, RecMessageItem msg) {
        // Defaults isSync to true, so a plain call also applies withdraw notices.
        insertOrUpdate(groupId, msg, true);
    }

    /**
     * Writes the message under its msgId. A withdraw notice that arrives from the server sync
     * (isSync) also replaces the message it withdraws.
     */
    public static void insertOrUpdate(String groupId, RecMessageItem msg, boolean isSync) {
        // Without a msgId the message cannot be keyed, so it is dropped silently.
        if (msg == null || StringUtils.isBlank(msg.msgId)) {
            return;
        }
        ContentValues values = toValues(groupId, msg);
        // A transaction, not DBLock: Cache.cacheMessages calls this inside its own transaction, and
        // waiting there for DBLock deadlocks with a thread that holds DBLock and waits for the database.
        SQLiteDatabase db = db(groupId);
        db.beginTransaction();
        try {
            // Updates by msgId first and inserts only when no row changed, so a repeated message
            // replaces its row instead of duplicating it; the transaction makes the pair atomic.
            if (db.update(TABLE_NAME, values, "msgId=?", new String[]{msg.msgId}) <= 0) {
                db.insert(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The withdraw is applied after the message's own transaction commits, so the notice row
        // is stored even if the target message is not cached, in which case the update changes
        // nothing.
        if (isSync) {
            RecMessageItem typed = RecMessageItem.transMsg(msg);
            if (typed.ifWithdrawMsg()) {
                withdrawMsg(groupId, typed);
            }
        }
    }

    /**
     * Same as insertOrUpdate for a message that the server has just accepted.
     */
    public static void cacheAfterSend(String groupId, RecMessageItem msg, boolean isSync) {
        insertOrUpdate(groupId, msg, isSync);
    }

    /**
     * The message named by a withdraw notice (type 9 event with withdrawMsgId) becomes the notice.
     */
    public static void withdrawMsg(String groupId, RecMessageItem msg) {
        // Only a typed withdraw event that carries a target id acts. The target row keeps its
        // msgId, sendTime and sender but takes the notice's type, content and param.
        if (!(msg instanceof EventMsgEntity) || StringUtils.isBlank(((EventMsgEntity) msg).withdrawMsgId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("msgType", msg.msgType);
        values.put("content", msg.content);
        values.put("paramJson", msg.paramJson);
        db(groupId).update(TABLE_NAME, values, "msgId=?", new String[]{((EventMsgEntity) msg).withdrawMsgId});
    }

    public static void delete(String groupId, RecMessageItem msg) {
        synchronized (DBLock) {
            db(groupId).delete(TABLE_NAME, "msgId=?", new String[]{msg.msgId});
        }
    }

    /**
     * Removes every cached message of the group.
     */
    public static void delMessage(String groupId) {
        synchronized (DBLock) {
            // Rows are removed only from the database that dbFor picks for this groupId.
            db(groupId).delete(TABLE_NAME, "groupId=?", new String[]{groupId});
        }
    }

    public static void clearMessage() {
        synchronized (DBLock) {
            for (SQLiteDatabase d : allDbs()) {
                // A null where clause deletes every row of the table in each database.
                d.delete(TABLE_NAME, null, null);
            }
        }
    }

    /**
     * Messages still marked as sending (status 3) are marked failed (5), e.g. after a restart.
     */
    public static void cancelAllSending() {
        synchronized (DBLock) {
            for (SQLiteDatabase d : allDbs()) {
                // Runs over both databases, since a sending message can belong to any group.
                d.execSQL("UPDATE " + TABLE_NAME + " SET status=5 WHERE status=3");
            }
        }
    }

    public static void updateState(String groupId, String msgId, int status) {
        synchronized (DBLock) {
            // status and msgId are bound arguments; the match is by msgId alone, in the database
            // chosen for groupId.
            db(groupId).execSQL("UPDATE " + TABLE_NAME + " SET status=? WHERE msgId=?",
                    new Object[]{status, msgId});
        }
    }

    /**
     * Stores a new param (e.g. with the image size) for a cached message.
     */
    public static void updateImageMsgParam(String groupId, String msgId, String paramJson) {
        synchronized (DBLock) {
            db(groupId).execSQL("UPDATE " + TABLE_NAME + " SET paramJson=? WHERE msgId=?",
                    new Object[]{paramJson, msgId});
        }
    }

    /**
     * Marks every mention or notice of the group as read.
     */
    public static void markAllAsRead(String groupId) {
        synchronized (DBLock) {
            // Sets the lowest bit and keeps the others; e.g. notifyStatus 2 becomes 3, and 1 stays
            // 1. Every row of the group is touched, whatever its type.
            db(groupId).execSQL("UPDATE " + TABLE_NAME + " SET notifyStatus=(notifyStatus | 1) WHERE groupId=?",
                    new Object[]{groupId});
        }
    }

    public static void updateNotifyStatusInThread(final String groupId, final String msgId, final int notifyStatus) {
        // A new thread per call; the method returns before the write happens, so a read right
        // after it may still see the old status.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DBLock) {
                    // Matches on both msgId and groupId, so a msgId from another group changes
                    // nothing.
                    db(groupId).execSQL("UPDATE " + TABLE_NAME + " SET notifyStatus=? WHERE msgId=? AND groupId=?",
                            new Object[]{notifyStatus, msgId, groupId});
                }
            }
        }).start();
    }

    /**
     * Received voice messages of the group not yet played.
     */
    public static int getUnreadVdCount(String groupId) {
        int count = 0;
        Cursor cursor = null;
        try {
            // count(1) always yields one row, so the default of 0 is kept only when the query
            // fails.
            cursor = db(groupId).rawQuery("SELECT count(1) FROM " + TABLE_NAME
                    + " WHERE groupId=? AND msgType=3 AND direction=0 AND status=0", new String[]{groupId});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            YZJLog.v(TABLE_NAME, e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return count;
    }

    public static RecMessageItem loadMsg(String groupId, String msgId) {
        List<RecMessageItem> list = query(groupId, "SELECT * FROM " + TABLE_NAME + " WHERE msgId=?", new String[]{msgId});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The newest limit messages of the group (100 when blank), newest first.
     */
    public static List<RecMessageItem> loadMsgFromCache(String groupId, String limit) {
        return loadMsgFromCache2(groupId, limit, "desc");
    }

    /**
     * The newest limit messages of the group in the given sendTime order ("asc" or "desc",
     * default "desc"); withdraw notices (type 9) are left out.
     */
    public static List<RecMessageItem> loadMsgFromCache2(String groupId, String limit, String timeOrder) {
        return load(groupId, limit, timeOrder, null);
    }

    /**
     * As loadMsgFromCache2; with isSync only the messages that came through the server sync
     * (syncFlag 1).
     */
    public static List<RecMessageItem> loadMsgFromCache2(String groupId, String limit, String timeOrder, boolean isSync) {
        return load(groupId, limit, timeOrder, isSync ? " AND syncFlag=1" : null);
    }

    /**
     * A blank groupId returns an empty list without any query.
     */
    private static List<RecMessageItem> load(String groupId, String limit, String timeOrder, String extra) {
        if (StringUtils.isBlank(groupId)) {
            return new LinkedList<RecMessageItem>();
        }
        // Only the words asc or desc ever reach the SQL; anything else, null included, becomes
        // desc.
        String order = "asc".equalsIgnoreCase(timeOrder) ? "asc" : "desc";
        int max = 100;
        try {
            if (!StringUtils.isBlank(limit)) {
                // A limit that is not a whole number falls back to 100; e.g. " 20 " gives 20 and
                // "abc" gives 100. A negative number passes through, SQLite treats a negative
                // LIMIT as no limit, and 0 returns nothing.
                max = Integer.parseInt(limit.trim());
            }
        } catch (NumberFormatException e) {
            max = 100;
        }
        // The inner query always takes the newest max rows, with msgId breaking ties in sendTime;
        // the outer one only reorders them, so asc gives those same newest rows oldest first, not
        // the oldest rows of the group.
        return query(groupId, "SELECT * FROM (SELECT * FROM " + TABLE_NAME + " WHERE groupId=? AND msgType<>9" + (extra == null ? "" : extra)
                + " ORDER BY sendTime desc, msgId desc LIMIT " + max + ") ORDER BY sendTime " + order + ", msgId " + order,
                new String[]{groupId});
    }

    /**
     * The cached messages of the group whose msgType is one of msgTypes, oldest first.
     */
    public static List<RecMessageItem> loadMsgFromCacheByMsgType(String[] msgTypes, String groupId) {
        List<String> args = new ArrayList<String>();
        args.add(groupId);
        StringBuilder in = new StringBuilder();
        // One placeholder per type, all bound as strings, so no type value is written into the
        // SQL; the group id is the first argument, matching the first placeholder.
        for (String t : msgTypes) {
            in.append(in.length() == 0 ? "?" : ",?");
            args.add(t);
        }
        // sendTime alone orders the rows, so messages with equal times come in whatever order
        // SQLite returns.
        return query(groupId, "SELECT * FROM " + TABLE_NAME + " WHERE groupId=? AND msgType IN (" + in + ") ORDER BY sendTime asc",
                args.toArray(new String[args.size()]));
    }

    public static List<RecMessageItem> queryAllMsg(String groupId) {
        // Every message of the group except withdraw notices, oldest first, with no limit.
        return query(groupId, "SELECT * FROM " + TABLE_NAME + " WHERE groupId=? AND msgType<>9 ORDER BY sendTime asc",
                new String[]{groupId});
    }

    /**
     * Messages of the group whose text contains key, newest first.
     */
    public static List<RecMessageItem> queryMsgByContentKey(String key, String groupId) {
        // The key is wrapped in % for a substring match; a % or _ inside key also acts as a
        // wildcard, and SQLite's LIKE ignores case for ASCII letters by default.
        return query(groupId, "SELECT * FROM " + TABLE_NAME + " WHERE groupId=? AND msgType<>9 AND content LIKE ? ORDER BY sendTime desc",
                new String[]{groupId, "%" + key + "%"});
    }

    /**
     * The same columns as the provider's XTMsgCacheDataHelper table.
     */
    @Override
    public String getCreateSQL() {
        return XTMsgCacheDataHelper.MsgListDBInfo.TABLE.getSQL();
    }

    @Override
    public String getPostCreatSQL() {
        // Runs after the table is created; the index on groupId then sendTime serves the per-group
        // queries above that filter by group and sort by time.
        return "CREATE INDEX MsgCacheItemGroupTime ON MsgCacheItem(groupId, sendTime)";
    }
}
