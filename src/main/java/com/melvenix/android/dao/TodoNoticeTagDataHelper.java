package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.TodoNoticeTag;
import com.galvonex.ui.todonotice.category.TodoTagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办中心的Tag表的DataHelper
 *
 */
public class TodoNoticeTagDataHelper extends AbstractDataHelper<TodoNoticeTag> {

    /**
     * This lock is private to this class and separate from MelvenixDbBuilder.DBLock. It only orders
     * this helper's own locked methods against each other.
     */
    private final static Object DBLock = new Object();

    public TodoNoticeTagDataHelper(Context context) {
        // An empty category is passed up, and none of the selections here filter by category.
        super(context, "");

    }

    /**
     * Only the three tag columns are written.
     */
    private ContentValues getContentValues(TodoNoticeTag data) {
        ContentValues values = new ContentValues();
        values.put(TodoNoticeTagDBInfo.appid, data.appId);
        values.put(TodoNoticeTagDBInfo.appname, data.appName);
        values.put(TodoNoticeTagDBInfo.appsequence, data.appSequence);
        return values;
    }

    @Override
    public TodoNoticeTag query(String id) {
        synchronized (DBLock) {
            TodoNoticeTag item = null;
            Cursor cursor = query(null,
                    TodoNoticeTagDBInfo.appid + "=?", new String[]{id}, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = TodoNoticeTag.fromCursor(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
            return item;
        }
    }

    /**
     * The string argument is compared with the INTEGER appsequence column, and SQLite applies
     * numeric affinity to it, so "2" finds sequence 2. Unlike query, this method does not take
     * DBLock.
     */
    public TodoNoticeTag querySequence(String id) {
        TodoNoticeTag item = null;
        Cursor cursor = query(null,
                TodoNoticeTagDBInfo.appsequence + "=?", new String[]{id}, null);
        if (cursor != null && cursor.moveToFirst()) {
            item = TodoNoticeTag.fromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * Returns null when the cursor itself is null but an empty list when the table has no rows, so
     * callers must handle both.
     */
    public List<TodoNoticeTag> queryAll() {
        synchronized (DBLock) {
            List<TodoNoticeTag> itemList = new ArrayList<TodoNoticeTag>();
            TodoNoticeTag item = null;
            Cursor cursor = query(null,
                    null, null, null);
            if (cursor == null) {
                return null;
            } else {
                if (cursor.moveToFirst()) {
                    item = TodoNoticeTag.fromCursor(cursor);
                    itemList.add(item);
                    while (cursor.moveToNext()) {
                        item = TodoNoticeTag.fromCursor(cursor);
                        itemList.add(item);
                    }
                }
                cursor.close();
            }
            return itemList;
        }
    }

    public void bulkInsertInfo(List<TodoTagInfo> datas) {
        List<TodoNoticeTag> lastDatas = new ArrayList<TodoNoticeTag>();
        for (TodoTagInfo info : datas) {
            TodoNoticeTag noticeTag = new TodoNoticeTag();
            noticeTag.setData(info.getTagId(), info.getTagName(), info.getTagSequence());
            lastDatas.add(noticeTag);
        }
        bulkInsert(lastDatas);
    }

    public void bulkInsertInfoNew(List<com.galvonex.ui.todonoticenew.category.TodoTagInfo> datas) {
        List<TodoNoticeTag> lastDatas = new ArrayList<TodoNoticeTag>();
        for (com.galvonex.ui.todonoticenew.category.TodoTagInfo info : datas) {
            TodoNoticeTag noticeTag = new TodoNoticeTag();
            noticeTag.setData(info.getTagId(), info.getTagName(), info.getTagSequence());
            lastDatas.add(noticeTag);
        }
        bulkInsert(lastDatas);
    }

    @Override
    public void bulkInsert(List<TodoNoticeTag> datas) {
        synchronized (DBLock) {
            ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
            for (TodoNoticeTag data : datas) {
                ContentValues values = getContentValues(data);
                int updateCount = update(data);
                if (updateCount == 0) {
                    contentValues.add(values);
                }
            }

            ContentValues[] valueArray = new ContentValues[contentValues.size()];
            bulkInsert(contentValues.toArray(valueArray));
        }
    }

    @Override
    public int deleteAll() {
        synchronized (DBLock) {
            return delete(null, null);
        }
    }

    @Override
    public CursorLoader getCursorLoader() {

        String selection = "appsequence in (select min(appsequence) from " + "TodoNoticeTagCacheItem" + " )";

        return new CursorLoader(getContext(), getContentUri(), null, selection,
                null, null);
    }

    @Override
    public int update(TodoNoticeTag datas) {
        ContentValues values = getContentValues(datas);
        return 0;
    }

    @Override
    public int deleteMore(int count) {
        return 0;
    }

    @Override
    public int delelteItem(TodoNoticeTag datas) {
        return 0;
    }

    @Override
    protected Uri getContentUri() {
        // This is the URI that getCursorLoader hands to the loader.
        return XTMelvenixProvider.XT_TODO_NOTICE_TAG_CONTENT_URI;
    }

    /**
     * 待办中心标签数据
     *
     */
    public final static class TodoNoticeTagDBInfo implements KDBaseColumns {

        public static final String TABLE_NAME = "TodoNoticeTagCacheItem";
        // 标签ID
        public static final String appid = "appid";
        // 标签名称
        public static final String appname = "appname";
        // 标签顺序
        public static final String appsequence = "appsequence";

        /**
         * No column is declared unique, so appid alone does not prevent duplicate tag rows.
         */
        public final static SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
                .addColumn(appid, Column.DataType.TEXT)
                .addColumn(appname, Column.DataType.TEXT)
                .addColumn(appsequence, Column.DataType.INTEGER);
    }

}
