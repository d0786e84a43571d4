package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.util.TodoMsgStatusUtil;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.RecMessageTodoItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 待办中心消息数据
 */
public class TodoMsgStatusCacheItem extends Store {

    private static final long serialVersionUID = 1L;

    /**
     * Static instance of the Store subclass; getCreateSQL is an instance method, while every data
     * method here is static.
     */
    public static final TodoMsgStatusCacheItem DUMY = new TodoMsgStatusCacheItem();

    /**
     * Last non-null groupId passed to insertOrUpdate; shared by all callers, since it is static.
     */
    private static String mGroupId = null;

    private static RecMessageItem cursor2Msg(Cursor cursor) {
        RecMessageItem msg = new RecMessageItem();
        msg.msgId = cursor.getString(cursor.getColumnIndex("msgId"));
        msg.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        msg.fromUserId = cursor.getString(cursor.getColumnIndex("fromUserId"));
        msg.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        msg.sendTime = cursor.getString(cursor.getColumnIndex("sendTime"));
        // A NULL sendTime becomes "", so callers always get a non-null string.
        if(msg.sendTime==null){
        	msg.sendTime="";
        }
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
        // important is stored as 1 or 0; any other number reads as false.
        msg.important = cursor.getInt(cursor.getColumnIndex("important")) == 1 ? true : false;
        msg.unReadUserCount = cursor.getInt(cursor.getColumnIndex("unReadUserCount"));
        msg.sourceMsgId = cursor.getString(cursor.getColumnIndex("sourceMsgId"));

        RecMessageTodoItem msgItem = new RecMessageTodoItem();
        if (!StringUtils.isStickBlank(msg.sourceMsgId)) {
            msgItem.msgId = msg.sourceMsgId;
            msgItem.msgFrom = "pubacc";
        } else {
            msgItem.msgId = msg.msgId;
            msgItem.msgFrom = "other";
        }

        msgItem.readStatus = cursor.getInt(cursor.getColumnIndex("readStatus"));
        msgItem.todoStatus = cursor.getInt(cursor.getColumnIndex("todoStatus"));

        msg.mTodoStatusItem = msgItem;
        return msg;
    }

    /**
     * Unlike cursor2Msg, when sourceMsgId is blank the id comes from getMsgIdToJumpInTodo on the
     * passed-in message, and only a null result falls back to the row's msgId. msgFrom is left
     * unset in that branch rather than set to "other".
     */
    private static RecMessageTodoItem cursor2MsgTodo(Cursor cursor, RecMessageItem msg) {
        RecMessageTodoItem msgItem = new RecMessageTodoItem();
        msgItem.msgId = cursor.getString(cursor.getColumnIndex("sourceMsgId"));
        if (StringUtils.isStickBlank(msgItem.msgId)) {
            String id = TodoMsgStatusUtil.getMsgIdToJumpInTodo(msg);
            if (id == null) {
                id = cursor.getString(cursor.getColumnIndex("msgId"));
            }
            msgItem.msgId = id;
        } else {
            msgItem.msgFrom = "pubacc";
        }

        msgItem.readStatus = cursor.getInt(cursor.getColumnIndex("readStatus"));
        msgItem.todoStatus = cursor.getInt(cursor.getColumnIndex("todoStatus"));
        return msgItem;
    }

    /**
     * Deletes by msgId only, so the row goes only if msg.msgId matches its key.
     */
    public static void delete(RecMessageItem msg) {
        StoreManager.getInstance().getDb().delete("TodoMsgStatusCacheItem", "msgId=?", new String[]{msg.msgId});
    }

    /**
     * Builds a full row and writes it with replace. A row is keyed by msgId, so an existing one is
     * deleted and reinserted. Columns not put here (groupId when null, isGif, title, appid and the
     * other extra columns) fall back to their defaults or NULL, rather than keeping the old
     * values.
     */
    public static void insertOrUpdate(String groupId, RecMessageItem msg, boolean needOldTodo) {
        ContentValues values = new ContentValues();
        values.put("msgId", msg.msgId);
        if (groupId != null) {
            mGroupId = groupId;
            values.put("groupId", groupId);
        }
        values.put("fromUserId", msg.fromUserId);
        values.put("nickname", StringUtils.emptyIfNull(msg.nickname));
        values.put("sendTime", msg.sendTime);
        values.put("msgLen", msg.msgLen);
        values.put("msgType", msg.msgType);
        values.put("status", msg.status);
        values.put("content", msg.content);
        values.put("direction", msg.direction);
        values.put("paramJson", msg.paramJson);
        values.put("bgType", msg.bgType);
        values.put("notifyDesc", msg.notifyDesc);
        values.put("notifyType", msg.notifyType);
        values.put("notifyStatus", msg.notifyStatus);
        values.put("important", msg.important ? 1 : 0);
        values.put("unReadUserCount", msg.unReadUserCount);
        values.put("sourceMsgId", msg.sourceMsgId);

        if (needOldTodo) {
            RecMessageTodoItem todoItem = loadMsgTodoItem(msg);
            if (todoItem != null) {
                msg.mTodoStatusItem = todoItem;
            }
        }
        // msg.mTodoStatusItem must be non-null by this point, whether it was set by the caller or
        // loaded above.
        values.put("readStatus", msg.mTodoStatusItem.readStatus);
        values.put("todoStatus", msg.mTodoStatusItem.todoStatus);

        StoreManager.getInstance().getDb()
                .replace("TodoMsgStatusCacheItem", null, values);
        // Runs after the row is written; its body is currently empty.
        withdrawMsg(msg);
    }

    /**
     * 待办消息撤回功能暂无
     */
    public static void withdrawMsg(RecMessageItem msg) {
    }

    /**
     * Changes only content, type and paramJson on an existing row and sets both statuses to 1; if
     * no row has this msgId, nothing is inserted.
     */
    public static void updateWithDrawMsg(RecMessageItem msg) {
        ContentValues values = new ContentValues();
        values.put("msgId", msg.msgId);
        values.put("content", msg.content);
        values.put("msgType", msg.msgType);
        values.put("paramJson", msg.paramJson);
        values.put("readStatus", 1);
        values.put("todoStatus", 1);

        String whereClause = "msgId=?";
        String[] whereArgs = new String[]{msg.msgId};
        StoreManager.getInstance().getDb().update("TodoMsgStatusCacheItem", values, whereClause, whereArgs);
    }

    /**
     * 插入待办或更新
     */
    public static void insertOrUpdate(RecMessageTodoItem item) {
        // Looks up the stored message by sourceMsgId for "pubacc" items and by msgId otherwise, so
        // the status can be written onto the full row.
        RecMessageItem data = loadMsgByMsgId(item);
        if (data == null) {
            // No stored message: a bare row is built that carries only the id and the status.
            data = new RecMessageItem();
            if ("pubacc".equals(item.msgFrom)) {
                data.sourceMsgId = item.msgId;
            } else {
                // data is freshly created here, so this call sees an empty message; an empty
                // result falls back to item.msgId.
                String id = TodoMsgStatusUtil.getMsgIdToJumpInTodo(data);
                if (TextUtils.isEmpty(id)) {
                    id = item.msgId;
                }
                data.msgId = id;
            }

            data.mTodoStatusItem = item;
            // Passing null leaves groupId unset, and needOldTodo is false because item is the
            // status to store.
            insertOrUpdate(null, data, false);

        } else {
            data.mTodoStatusItem = item;
            // An existing row is rewritten with the group it already had.
            insertOrUpdate(data.groupId, data, false);
        }
    }

    /**
     * Chooses the lookup column from msgFrom: "pubacc" searches sourceMsgId, anything else,
     * including null, searches msgId.
     */
    public static RecMessageItem loadMsgByMsgId(RecMessageTodoItem item) {
        RecMessageItem rmi = null;
        if ("pubacc".equals(item.msgFrom)) {
            rmi = loadMsgBySourceId(item.msgId);
        } else {
            rmi = loadMsgByMsgId(item.msgId);
        }
        return rmi;
    }

    /**
     * 通过消息id查询消息
     */
    public static RecMessageItem loadMsgByMsgId(String msgId) {
        // A blank id returns null without touching the database.
        if (StringUtils.isBlank(msgId)) {
            return null;
        }

        Cursor cursor = null;
        RecMessageItem item = null;
        try {
            cursor = StoreManager.getInstance().getDb()
                    .query("TodoMsgStatusCacheItem", null, "msgId=?", new String[]{msgId}, null, null,
                            null);
            // msgId is the primary key, so there is at most one match.
            if (cursor.moveToFirst()) {
                item = cursor2Msg(cursor);
            }
        } catch (Exception e) {
            // Query errors are logged and the method returns null, the same as when nothing is
            // found.
            YZJLog.v("TodoMsgStatusCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * 通过消息sourceId查询消息
     */
    public static RecMessageItem loadMsgBySourceId(String sourceMsgId) {
        // sourceMsgId is not unique in the schema; when several rows match, only the first the
        // cursor returns is used.
        if (StringUtils.isBlank(sourceMsgId)) {
            return null;
        }

        Cursor cursor = null;
        RecMessageItem item = null;
        try {
            cursor = StoreManager.getInstance().getDb()
                    .query("TodoMsgStatusCacheItem", null, "sourceMsgId=?", new String[]{sourceMsgId}, null, null,
                            null);
            if (cursor.moveToFirst()) {
                item = cursor2Msg(cursor);
            }
        } catch (Exception e) {
            YZJLog.v("TodoMsgStatusCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * 获取待办事项
     */
    public static RecMessageTodoItem loadMsgTodoItem(RecMessageItem msg) {
        // Returns null only when both ids are blank; one usable id is enough to query.
        if (StringUtils.isBlank(msg.msgId) && StringUtils.isBlank(msg.sourceMsgId)) {
            return null;
        }

        Cursor cursor = null;
        RecMessageTodoItem item = null;
        try {
            // A non-blank sourceMsgId takes precedence over msgId.
            if (!StringUtils.isStickBlank(msg.sourceMsgId)) {
                cursor = StoreManager.getInstance().getDb()
                        .query("TodoMsgStatusCacheItem", null, "sourceMsgId=?", new String[]{msg.sourceMsgId}, null, null,
                                null);
            } else {
                // The msgId lookup uses the id from getMsgIdToJumpInTodo, which may differ from
                // msg.msgId.
                cursor = StoreManager.getInstance().getDb()
                        .query("TodoMsgStatusCacheItem", null, "msgId=?", new String[]{TodoMsgStatusUtil.getMsgIdToJumpInTodo(msg)}, null, null,
                                null);
            }
            if (cursor.moveToFirst()) {
                item = cursor2MsgTodo(cursor, msg);
            }
        } catch (Exception e) {
            YZJLog.v("TodoMsgStatusCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * 获取被@消息
     */
    public static List<RecMessageItem> loadTodoAtMsgs() {
        // Selects msgType 6 rows that are not public-account rows: sourceMsgId NULL, empty, or the
        // literal text "null".
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        Cursor cursor = null;
        try {
            cursor = StoreManager.getInstance().getDb().rawQuery("select * from TodoMsgStatusCacheItem " +
                    "WHERE msgType=6 AND (sourceMsgId is NULL or sourceMsgId='' or sourceMsgId='null')", null);
            if (cursor != null) {
                // On an empty result, moveToFirst leaves isAfterLast true, so the loop never runs
                // and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    RecMessageItem msg = cursor2Msg(cursor);
                    rtn.add(msg);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            YZJLog.v("TodoMsgStatusCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rtn;
    }

    /**
     * 获取公共号消息 appid
     */
    public static List<RecMessageItem> loadPubaccMsgs() {
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        Cursor cursor = null;
        try {
            // Keeps one row per title among rows with a non-empty appid; which row of a group is
            // returned is left to SQLite. The extra count column is ignored by cursor2Msg.
            cursor = StoreManager.getInstance().getDb()
                    .rawQuery("select * ,count(distinct title)from TodoMsgStatusCacheItem " +
                            "WHERE appid is NOT NULL and appid <> '' group by title", null);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    RecMessageItem msg = cursor2Msg(cursor);
                    rtn.add(msg);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            YZJLog.v("TodoMsgStatusCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rtn;
    }

    /**
     * 查询指定groupId的消息，默认按发送时间倒序取100条
     */
    public static List<RecMessageItem> loadMsgFromCache(String groupId, String limit, String timeOrder) {
        // Defaults: loadMsgFromCache("g1", null, null) sorts by "sendTime desc,direction asc" with
        // limit "100". timeOrder is pasted into the ORDER BY text, so it must be a valid
        // direction.
        if (TextUtils.isEmpty(timeOrder)) {
            timeOrder = "desc";
        }
        if (StringUtils.isBlank(limit)) {
            limit = "100";
        }
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        // A blank groupId gives an empty list, never null.
        if (StringUtils.isBlank(groupId)) {
            return rtn;
        }

        Cursor cursor = null;
        try {
            // Skips rows with a null msgId and rows of msgType 9. sendTime is a VARCHAR, so
            // ordering is by text, not by number.
            cursor = StoreManager.getInstance().getDb()
                    .query("TodoMsgStatusCacheItem", null, "msgId is not null and groupId=? and msgType <> ?",
                            new String[]{groupId, String.valueOf(9)}, null, null,
                            "sendTime " + timeOrder + ",direction asc", limit);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msg = cursor2Msg(cursor);
                rtn.add(msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            YZJLog.v("TodoMsgStatusCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rtn;
    }

    /**
     * 查询指定groupId下标题在给定集合中的消息
     */
    public static List<RecMessageItem> loadMsgByTitle(String groupId, Set<String> titles) {
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        if (StringUtils.isBlank(groupId)) {
            return rtn;
        }

        Cursor cursor = null;
        try {
            // groupId is the first argument, then one "?" and one argument per title. Titles
            // {"a","b"} give "title in (?,?)" with arguments [groupId, "a", "b"].
            List<String> args = new ArrayList<String>();
            args.add(groupId);
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (String s : titles) {
                if (!first) {
                    sb.append(",");
                }
                sb.append("?");
                args.add(s);
                first = false;
            }
            // Lowest readStatus first, then newest sendTime, then direction.
            cursor = StoreManager.getInstance().getDb()
                    .query("TodoMsgStatusCacheItem", null, "groupId=? and title in (" + sb.toString() + ")",
                            args.toArray(new String[args.size()]), null, null,
                            "readStatus asc,sendTime desc,direction asc", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msg = cursor2Msg(cursor);
                rtn.add(msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            YZJLog.v("TodoMsgStatusCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rtn;
    }


    @Override
    public String getCreateSQL() {
        return "CREATE TABLE TodoMsgStatusCacheItem (msgId VARCHAR PRIMARY KEY,groupId VARCHAR ,fromUserId VARCHAR ,nickname VARCHAR ,sendTime VARCHAR, content VARCHAR, "
                + "msgLen INTEGER NOT NULL DEFAULT 0, msgType INTEGER NOT NULL DEFAULT 0,status INTEGER NOT NULL DEFAULT 0,"
                + "direction INTEGER NOT NULL DEFAULT 0,isGif INTEGER NOT NULL DEFAULT 0,"
                + "paramJson VARCHAR,bgType VARCHAR, notifyDesc VARCHAR, notifyType INTEGER, notifyStatus INTEGER NOT NULL DEFAULT "
                + 1
                + ",important INTEGER NOT NULL DEFAULT "
                + 0
                + ",unReadUserCount INTEGER NOT NULL DEFAULT 0,sourceMsgId VARCHAR,readStatus INTEGER NOT NULL DEFAULT "
                + 1
                + ", todoStatus INTEGER NOT NULL  DEFAULT "
                + 1 + ",type VARCHAR, name VARCHAR, value VARCHAR, dateTime VARCHAR, title VARCHAR, picUrl VARCHAR, "
                + "webpageUrl VARCHAR, appid VARCHAR, param VARCHAR, todoNotify INTEGER DEFAULT 0)";
    }

    /**
     * Uses the read-only database and has no try/catch, so query errors reach the caller. The
     * first row under "sendTime desc" is the latest message, with msgType 9 excluded.
     */
    public static RecMessageItem queryLastestMsgItemByGroupId(String groupId) {
        RecMessageItem ret = null;
        String sql = "SELECT * FROM TodoMsgStatusCacheItem where groupId=? and msgType <> ? " +
                "order by sendTime desc,direction asc";
        Cursor cursor = StoreManager.getInstance().getReadOnlyDb().rawQuery(sql,
                new String[]{groupId, String.valueOf(9)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ret = cursor2Msg(cursor);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * 查询指定groupId的所有消息
     */
    public static List<RecMessageItem> queryAllMsgFromTodoMsg(String groupId) {
        // Returns null only if the cursor is null; otherwise it returns a list, possibly empty.
        // msgType 9 rows are dropped in Java here rather than in the SQL.
        List<RecMessageItem> msgList = null;
        Cursor cursor = StoreManager.getInstance().getReadOnlyDb().rawQuery(
                "SELECT * FROM TodoMsgStatusCacheItem where groupId=?", new String[]{groupId});
        if (cursor != null) {
            msgList = new LinkedList<RecMessageItem>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msg = cursor2Msg(cursor);
                if (msg.msgType != 9) {
                    msgList.add(msg);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return msgList;
    }

    /**
     * Sets both statuses on the row keyed by msgId; no row is created if none matches.
     */
    public static void updateTodoState(String msgId, RecMessageTodoItem item) {
        StoreManager.db().execSQL(
                "UPDATE TodoMsgStatusCacheItem SET todoStatus=?, readStatus=? WHERE msgId=?",
                new Object[]{item.todoStatus, item.readStatus, msgId});
    }


}
