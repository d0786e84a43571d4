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
import com.melvenix.android.domain.TodoNotice;
import com.dornemex.eas.eclite.commons.store.StoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办中心的DataHelper
 *
 */
public class TodoNoticeDataHelper extends AbstractDataHelper<TodoNotice> {

    // 查询和删除时 deal 列要匹配的值
    protected int showType = 0;

    /**
     * showType fixes which deal value this instance reads and deletes. The category can later be
     * switched with setCategory.
     */
    public TodoNoticeDataHelper(Context context, String category, int showType) {
        super(context, category);
        this.showType = showType;
    }

    /**
     * Sets both the base category and the local mCategory, so base-class operations and the
     * selections built here use the same category.
     */
    public void setCategory(String category) {
        setBaseCategory(category);
        mCategory = category;
    }

    /**
     * category is taken from the helper while deal is taken from the notice. The sign column is
     * not written, so a new row gets its default of 0.
     */
    private ContentValues getContentValues(TodoNotice data) {
        ContentValues values = new ContentValues();
        values.put(TodoNoticeDBInfo.content, data.content);
        values.put(TodoNoticeDBInfo.todosourceid, data.todosourceid);

        values.put(TodoNoticeDBInfo.read, data.read);

        values.put(TodoNoticeDBInfo.deal, data.deal);

        values.put(TodoNoticeDBInfo.delete, data.delete);
        values.put(TodoNoticeDBInfo.title, data.title);
        values.put(TodoNoticeDBInfo.headimg, data.headimg);
        values.put(TodoNoticeDBInfo.appid, data.appid);
        values.put(TodoNoticeDBInfo.createdate, data.createdate);
        values.put(TodoNoticeDBInfo.url, data.url);
        values.put("category", mCategory);
        return values;
    }

    @Override
    public TodoNotice query(String todosourceid) {
        TodoNotice item = null;
        Cursor cursor = query(
                null,
                "category" + "=? AND " + TodoNoticeDBInfo.deal + "=? AND "
                        + TodoNoticeDBInfo.todosourceid + "= ?",
                new String[]{mCategory, String.valueOf(showType), todosourceid},
                null);
        if (cursor != null && cursor.moveToFirst()) {
            item = TodoNotice.fromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    @Override
    public void bulkInsert(List<TodoNotice> datas) {
        ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();

        for (TodoNotice user : datas) {
            ContentValues values = getContentValues(user);
            int updateCount = update(user);
            if (updateCount == 0) {
                contentValues.add(values);
            }
        }
        ContentValues[] valueArray = new ContentValues[contentValues.size()];
        // Inserts run in one batch after all the updates. When every notice already existed, an
        // empty array is passed.
        bulkInsert(contentValues.toArray(valueArray));
    }

    @Override
    public int deleteAll() {
        synchronized (MelvenixDbBuilder.DBLock) {
            int row = delete("category" + "=? AND " + TodoNoticeDBInfo.deal
                    + "=?", new String[]{mCategory, String.valueOf(showType)});
            return row;
        }
    }

    /**
     * 删除 指定category
     *
     * @param category
     * @return
     */
    public int deleteByCategory(String category) {
        // Unlike deleteAll, the category comes from the argument rather than mCategory, but the
        // deal filter still uses this instance's showType.
        synchronized (MelvenixDbBuilder.DBLock) {
            int row = delete("category" + "=? AND " + TodoNoticeDBInfo.deal
                    + "=?", new String[]{category, String.valueOf(showType)});
            return row;
        }
    }

    @Override
    public CursorLoader getCursorLoader() {

        String selection = "category" + "=? AND " + TodoNoticeDBInfo.deal
                + "=? AND " + "_id"
                + " in (select min(" + "_id" + ") from " + "TodoNoticeCacheItem"
                + " where " + "category" + "=?"
                + " AND " + TodoNoticeDBInfo.deal + "=?"
                + " group by " + TodoNoticeDBInfo.todosourceid + ")";

        return new CursorLoader(getContext(), getContentUri(), null, selection,
                new String[]{mCategory, String.valueOf(showType), mCategory, String.valueOf(showType)}, TodoNoticeDBInfo.createdate
                + " desc ");
    }

    /**
     * 按 todosourceid 更新记录
     *
     * @param datas
     * @return 更新的行数
     */
    @Override
    public int update(TodoNotice datas) {
        ContentValues values = getContentValues(datas);

        return update(
                values,
                "category" + "=? AND " + TodoNoticeDBInfo.deal + "=? AND "
                        + TodoNoticeDBInfo.todosourceid + "=?",
                new String[]{mCategory, String.valueOf(showType),
                        datas.todosourceid});

    }

    @Override
    public int deleteMore(int count) {
        if (count < 1) {
            return 0;
        }
        String _idStr = null;
        String sql = "select " + "_id" + " from " + "TodoNoticeCacheItem"
                + " where " + "category" + "=? AND " + TodoNoticeDBInfo.deal
                + "=? group by " + TodoNoticeDBInfo.todosourceid
                + " order by " + "_id" + " asc" + " limit " + String.valueOf(count);
        synchronized (MelvenixDbBuilder.DBLock) {
            // The boundary is read through StoreManager.db() and the delete goes through the base
            // delete, both while MelvenixDbBuilder.DBLock is held.
            Cursor cursor = StoreManager.db().rawQuery(sql,
                    new String[]{mCategory, String.valueOf(showType)});
            int result = 0;
            if (cursor != null) {
                // A result shorter than count leaves _idStr null, which skips the delete instead
                // of trimming from a smaller boundary.
                if (cursor.getCount() == count && cursor.moveToLast()) {
                    _idStr = cursor.getString(0);
                }
                cursor.close();
            }
            if (_idStr != null) {
                result = delete("category" + "=? AND " + TodoNoticeDBInfo.deal
                                + "=? AND " + "_id" + ">?",
                        new String[]{mCategory, String.valueOf(showType), _idStr});

            }

            return result;
        }

    }

    @Override
    public int delelteItem(TodoNotice datas) {
        return delete(
                "category" + "=? AND " + TodoNoticeDBInfo.deal + "=? AND "
                        + TodoNoticeDBInfo.todosourceid + "=?",
                new String[]{mCategory, String.valueOf(showType),
                        datas.todosourceid});
    }

    @Override
    protected Uri getContentUri() {
        // This is the URI that getCursorLoader hands to the loader.
        return XTMelvenixProvider.XT_TODO_NOTICE_CONTENT_URI;
    }

    /**
     * 待办中心数据内容
     *
     */
    public final static class TodoNoticeDBInfo implements KDBaseColumns {

        public static final String TABLE_NAME = "TodoNoticeCacheItem";
        // 内容
        public static final String content = "content";
        // 任务ID
        public static final String todosourceid = "todosourceid";
        // 是否已读
        public static final String read = "read";
        // 是否处理
        public static final String deal = "deal";
        // 删除状态
        public static final String delete = "deletestatus";
        // 任务标题
        public static final String title = "title";
        // 图标/人员头像
        public static final String headimg = "headimg";
        // AppId
        public static final String appid = "appid";
        // 创建时间
        public static final String createdate = "createdate";
        // 链接
        public static final String url = "url";
        // sign
        public static final String sign = "sign";

        /**
         * content is NOT NULL, so inserting a notice with null content fails. read, deal,
         * deletestatus and sign default to 0 when no value is supplied.
         */
        public final static SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
                .addColumn(content, Column.DataType.TEXT, "NOT NULL")
                .addColumn(todosourceid, Column.DataType.TEXT)
                .addColumn(read, Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn(deal, Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn(delete, Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn(title, Column.DataType.TEXT)
                .addColumn(headimg, Column.DataType.TEXT)
                .addColumn(appid, Column.DataType.TEXT)
                .addColumn(createdate, Column.DataType.TEXT)
                .addColumn(url, Column.DataType.TEXT)
                .addColumn(sign, Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
    }

}
