/*
 * Maps each group's last RecMessageItem to a row of the MsgCacheItem table and writes it through a
 * content URI chosen by the ifOuter flag. It also declares the column layouts of MsgCacheItem and
 * MsgUnreadCacheItem. bulkUpdate works as an upsert: it first tries an update keyed on groupId and
 * msgId, collects the messages whose update matched no row, and inserts them in one bulk call. The
 * generic overrides other than getContentUri return null or 0, or do nothing.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class XTMsgCacheDataHelper extends AbstractDataHelper<RecMessageItem> {

    /**
     * Defaults to false, so writes use the internal provider URI until setIfOuter(true) is called
     * on this instance.
     */
    private boolean ifOuter = false;


    /**
     * Column names and schema of the message cache table. msgId is the only required text column.
     * Integer flags default to 0, except notifyStatus and syncFlag, which default to 1.
     * getContentValues never writes important, unReadUserCount, sourceMsgId, fromClientId,
     * syncFlag or filePath. New rows therefore get those defaults or null, and updates leave the
     * stored values alone.
     */
    public static final class MsgListDBInfo implements KDBaseColumns {
        public static final String msgId = "msgId";
        public static final String groupId = "groupId";
        public static final String fromUserId = "fromUserId";
        public static final String sendTime = "sendTime";
        public static final String msgLen = "msgLen";
        public static final String nickname = "nickname";
        public static final String msgType = "msgType";
        public static final String status = "status";
        public static final String content = "content";
        public static final String filePath = "filePath";
        public static final String direction = "direction";
        public static final String isGif = "isGif";
        public static final String paramJson = "paramJson";
        public static final String bgType = "bgType";
        public static final String notifyDesc = "notifyDesc";
        public static final String notifyType = "notifyType";
        public static final String notifyStatus = "notifyStatus";
        public static final String important = "important";
        public static final String unReadUserCount = "unReadUserCount";//通知消息的未读人数
        public static final String sourceMsgId = "sourceMsgId";
        public static final String fromClientId = "fromClientId";//消息来源客户端ID
        public static final String syncFlag = "syncFlag";
        public static final String TABLE_NAME = "MsgCacheItem";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
                .addColumn(msgId, Column.DataType.TEXT, "NOT NULL")
                .addColumn(groupId, Column.DataType.TEXT)
                .addColumn(fromUserId, Column.DataType.TEXT)
                .addColumn(nickname, Column.DataType.TEXT)
                .addColumn(sendTime, Column.DataType.TEXT)
                .addColumn(content, Column.DataType.TEXT)
                .addColumn(msgLen, Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn(msgType, Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn(status, Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn(direction, Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn(isGif, Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn(paramJson, Column.DataType.TEXT)
                .addColumn(bgType, Column.DataType.TEXT)
                .addColumn(notifyDesc, Column.DataType.TEXT)
                .addColumn(notifyType, Column.DataType.INTEGER)
                .addColumn(notifyStatus, Column.DataType.INTEGER, "NOT NULL DEFAULT 1")
                .addColumn(important, Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn(unReadUserCount, Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn(sourceMsgId, Column.DataType.TEXT)
                .addColumn(fromClientId, Column.DataType.TEXT)
                .addColumn(syncFlag, Column.DataType.INTEGER, "NOT NULL DEFAULT 1")
                .addColumn(filePath, Column.DataType.TEXT);
    }

    /**
     * Second table keyed by msgId and groupId, holding an unread count that defaults to 0. Its
     * column names are literals rather than constants.
     */
    public static final class MsgUnreadDBInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "MsgUnreadCacheItem";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
                .addColumn("msgId", Column.DataType.TEXT, "NOT NULL")
                .addColumn("groupId", Column.DataType.TEXT)
                .addColumn("unreadCount", Column.DataType.INTEGER, "DEFAULT 0");
    }


    public XTMsgCacheDataHelper(Context context) {
        super(context);
    }

    public void setIfOuter(boolean ifOuter) {
        this.ifOuter = ifOuter;
    }


    @Override
    public RecMessageItem query(String id) {
        return null;
    }

    @Override
    public void bulkInsert(List<RecMessageItem> datas) {
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    @Override
    public CursorLoader getCursorLoader() {
        return null;
    }

    @Override
    public int update(RecMessageItem msg) {
        return 0;
    }

    @Override
    public int deleteMore(int count) {
        return 0;
    }

    @Override
    public int delelteItem(RecMessageItem datas) {
        return 0;
    }

    @Override
    protected Uri getContentUri() {
        // Outer lists go through MelvenixProvider and internal ones through XTMelvenixProvider, so a
        // switch between the two must happen before any update or insert.
        return ifOuter ? MelvenixProvider.OUT_MSGLIST_CONTENT_URI : XTMelvenixProvider.XT_MSG_CACHE_CONTENT_URI;
    }

    /**
     * The groupId comes from the argument, not from msg. A null nickname is stored as an empty
     * string, and every other field is copied as it is.
     */
    private ContentValues getContentValues(String groupId, RecMessageItem msg) {
        ContentValues values = new ContentValues();
        values.put(MsgListDBInfo.msgId, msg.msgId);
        values.put(MsgListDBInfo.groupId, groupId);
        values.put(MsgListDBInfo.fromUserId, msg.fromUserId);

        values.put(MsgListDBInfo.nickname, StringUtils.emptyIfNull(msg.nickname));
        values.put(MsgListDBInfo.sendTime, msg.sendTime);
        values.put(MsgListDBInfo.msgLen, msg.msgLen);

        values.put(MsgListDBInfo.msgType, msg.msgType);
        values.put(MsgListDBInfo.status, msg.status);
        values.put(MsgListDBInfo.content, msg.content);

        values.put(MsgListDBInfo.direction, msg.direction);

        values.put(MsgListDBInfo.isGif, msg.isGif);

        values.put(MsgListDBInfo.notifyDesc, msg.notifyDesc);
        values.put(MsgListDBInfo.notifyType, msg.notifyType);
        values.put(MsgListDBInfo.notifyStatus, msg.notifyStatus);
        values.put(MsgListDBInfo.bgType, msg.bgType);
        values.put(MsgListDBInfo.paramJson, msg.paramJson);

        return values;
    }

    /**
     * SQLite matches column names without regard to case, so "groupid" hits the groupId column.
     * The return value is the number of changed rows, and 0 means no cached row exists for this
     * group and message, which bulkUpdate relies on.
     */
    public int update(String groupId, RecMessageItem msg) {
        ContentValues values = getContentValues(groupId, msg);
        return update(values, "groupid=? and msgId=?", new String[]{groupId, msg.msgId});
    }

    /**
     * Example: for groups A (message already cached), B (new message) and C (lastMsg null), A is
     * updated in place, B's values are collected, and C is skipped. bulkInsert then receives one
     * row. The array passed on may be empty when every group was updated or skipped.
     */
    public void bulkUpdate(List<Group> groups) {
        ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (Group group : groups) {
            if (group.lastMsg != null) {
                int updatedCount = update(group.groupId, group.lastMsg);
                if (updatedCount == 0) {
                    ContentValues values = getContentValues(group.groupId, group.lastMsg);
                    contentValues.add(values);
                }
            }
        }
        // The array is sized exactly, so toArray fills it and returns it instead of allocating
        // another.
        ContentValues[] valueArray = new ContentValues[contentValues.size()];
        bulkInsert(contentValues.toArray(valueArray));
    }


    /**
     * Runs against a raw database rather than the content URI. IF NOT EXISTS makes repeat calls
     * harmless, and the index orders by newest sendTime first, then by direction.
     */
    public static void createIndex(SQLiteDatabase db) {
        String sql = "CREATE INDEX IF NOT EXISTS MsgCacheItemOutterIndex ON MsgCacheItem(sendTime desc, direction asc)";
        db.execSQL(sql);
    }
}
