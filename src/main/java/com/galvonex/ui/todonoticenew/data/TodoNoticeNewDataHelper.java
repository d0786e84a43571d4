package com.galvonex.ui.todonoticenew.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

public class TodoNoticeNewDataHelper extends AbstractDataHelper<TodoNoticeData> {

    public static final class TodoNoticeDBInfo implements KDBaseColumns, IProguardKeeper {
        public static final String TABLE_NAME = "TodoNoticeNewCacheItem";

        public static final String content = "content";
        public static final String todosourceid = "todosourceid";
        public static final String read = "read";
        public static final String deal = "deal";
        /**
         * Names column deletestatus, the same column that fromCursor reads into the delete field.
         */
        public static final String delete = "deletestatus";
        public static final String title = "title";
        public static final String headimg = "headimg";
        public static final String appid = "appid";
        public static final String createdate = "createdate";
        public static final String url = "url";
        public static final String sign = "sign";

        public static final String later = "later";

        public static final String itemtype = "itemtype";
        public static final String itemtitle = "itemtitle";
        public static final String itemtitlecolor = "itemtitlecolor";
        public static final String itemkey = "itemkey";
        public static final String itemcontent = "itemcontent";
        public static final String itemimgurl = "itemimgurl";

        public static final String tododata = "tododata";

        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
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
                .addColumn(sign, Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn(later, Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn(itemtype, Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn(itemtitle, Column.DataType.TEXT)
                .addColumn(itemtitlecolor, Column.DataType.TEXT)
                .addColumn(itemkey, Column.DataType.TEXT)
                .addColumn(itemcontent, Column.DataType.TEXT)
                .addColumn(itemimgurl, Column.DataType.TEXT)
                .addColumn(tododata, Column.DataType.TEXT);
    }

    private String category = "";
    private int showType = 0;//待办页面显示的种类：0(待办)和 1(完成)

    public TodoNoticeNewDataHelper(Context context, String category, int _showType) {
        super(context, category);
        // showType is compared as a string with the deal column in every filter, so a helper built
        // with TYPE_DONE sees only rows whose deal is 1.
        showType = _showType;
    }

    /**
     * Changes the scope for all later calls; the base category and mCategory are updated together.
     */
    public void setCategory(String category) {
        setBaseCategory(category);
        mCategory = category;
    }

    /**
     * The category value comes from mCategory, not from tnData.category, so saving stamps each
     * item with the helper's current scope.
     */
    private ContentValues getContentValues(TodoNoticeData tnData) {
        ContentValues cv = new ContentValues();
        cv.put(TodoNoticeDBInfo.content, tnData.content);
        cv.put(TodoNoticeDBInfo.todosourceid, tnData.todosourceid);
        cv.put(TodoNoticeDBInfo.read, tnData.read);
        cv.put(TodoNoticeDBInfo.deal, tnData.deal);
        cv.put(TodoNoticeDBInfo.delete, tnData.delete);
        cv.put(TodoNoticeDBInfo.title, tnData.title);
        cv.put(TodoNoticeDBInfo.headimg, tnData.headimg);
        cv.put(TodoNoticeDBInfo.appid, tnData.appid);
        cv.put(TodoNoticeDBInfo.createdate, tnData.createdate);
        cv.put(TodoNoticeDBInfo.url, tnData.url);
        cv.put(TodoNoticeDBInfo.later, tnData.later);
        cv.put(TodoNoticeDBInfo.itemtype, tnData.itemtype);
        cv.put(TodoNoticeDBInfo.itemtitle, tnData.itemtitle);
        cv.put(TodoNoticeDBInfo.itemtitlecolor, tnData.itemtitlecolor);
        cv.put(TodoNoticeDBInfo.itemkey, tnData.itemkey);
        cv.put(TodoNoticeDBInfo.itemcontent, tnData.itemcontent);
        cv.put(TodoNoticeDBInfo.itemimgurl, tnData.itemimgurl);
        cv.put("category", mCategory);
        cv.put(TodoNoticeDBInfo.tododata, tnData.tododata);
        return cv;
    }


    @Override
    public TodoNoticeData query(String todonoticeid) {
        TodoNoticeData notifyData = null;
        String select = "category" + "=?" + " AND " + TodoNoticeDBInfo.deal + "=?" + " AND " + TodoNoticeDBInfo.todosourceid + "= ?";
        Cursor cursor = query(null, select, new String[]{mCategory, String.valueOf(showType), todonoticeid}, null);
        if (cursor != null && cursor.moveToFirst()) {
            notifyData = TodoNoticeData.fromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return notifyData;
    }

    @Override
    public void bulkInsert(List<TodoNoticeData> notifyItems) {
        List<ContentValues> allInfo = new ArrayList<ContentValues>();
        ContentValues contentValues;
        for (TodoNoticeData notifyItem : notifyItems) {
            contentValues = getContentValues(notifyItem);
            int id = update(notifyItem);
            if (id == 0) {
                allInfo.add(contentValues);
            }
        }
        ContentValues[] allCargos = new ContentValues[allInfo.size()];
        allInfo.toArray(allCargos);
        bulkInsert(allCargos);
    }

    @Override
    public int deleteAll() {
        int ret = 0;
        synchronized (MelvenixDbBuilder.DBLock) {
            ret = delete("category" + "=?" + " AND " + TodoNoticeDBInfo.deal + "=?", new String[]{mCategory, String.valueOf(showType)});
        }
        return ret;
    }

    /**
     * Works like deleteAll for a chosen category, still limited to this helper's showType.
     */
    public int deleteByCategory(String _category) {
        int ret = 0;
        synchronized (MelvenixDbBuilder.DBLock) {
            ret = delete("category" + "=?" + " AND " + TodoNoticeDBInfo.deal + "=?", new String[]{_category, String.valueOf(showType)});
        }
        return ret;
    }

    @Override
    public CursorLoader getCursorLoader() {
        String todoCloTableName = TodoNoticeDBInfo.TABLE_NAME;
        String strSelect = "category" + "=?" +
                " AND " + TodoNoticeDBInfo.deal + "=?" +
                " AND " + "_id" + " in " +
                "(select min(" + "_id" + ") from " + todoCloTableName +
                " where " + "category" + "=?" +
                " AND " + TodoNoticeDBInfo.deal + "=?" +
                " group by " + TodoNoticeDBInfo.todosourceid + ")";
        String order = TodoNoticeDBInfo.createdate + " desc ";

        CursorLoader cl = new CursorLoader(getContext(), getContentUri(), null,
                strSelect, new String[]{mCategory, String.valueOf(showType), mCategory, String.valueOf(showType)},
                order);
        return cl;
    }


    @Override
    public int update(TodoNoticeData notifyItem) {
        ContentValues cv = getContentValues(notifyItem);
        return update(cv, "category" + "=?" + " AND " + TodoNoticeDBInfo.deal + "=?" + " AND " +
                        TodoNoticeDBInfo.todosourceid + "=?",
                new String[]{mCategory, String.valueOf(showType), notifyItem.todosourceid});
    }

    @Override
    public int deleteMore(int elementsCount) {
        int deleteCount = 0;

        if (elementsCount >= 1) {
            String queryTopN = "select min(" + "_id" + ") from " + TodoNoticeDBInfo.TABLE_NAME
                    + " where " + "category" + "=?" + " AND " + TodoNoticeDBInfo.deal + "=?"
                    + " group by " + TodoNoticeDBInfo.todosourceid
                    + " order by min(" + "_id" + ") asc"
                    + " limit " + elementsCount;
            String topNelementsLastId = null;
            synchronized (MelvenixDbBuilder.DBLock) {
                Cursor cur = StoreManager.db().rawQuery(queryTopN, new String[]{mCategory, String.valueOf(showType)});
                if (cur != null) {
                    // With fewer than elementsCount distinct items the count comes up short,
                    // topNelementsLastId stays null and nothing is deleted.
                    if (cur.getCount() == elementsCount) {
                        if (cur.moveToLast()) {
                            topNelementsLastId = cur.getString(0);
                        }
                    }
                    cur.close();
                }

                if (topNelementsLastId != null) {
                    String select = "category" + "=?" + " AND " + TodoNoticeDBInfo.deal + "=?" + " AND " +
                            "_id" + ">?";
                    // Deletes every row in scope past that id, including later duplicates of items
                    // that are kept.
                    deleteCount = delete(select, new String[]{mCategory, String.valueOf(showType), topNelementsLastId});
                }
            }
        }

        return deleteCount;
    }

    @Override
    public int delelteItem(TodoNoticeData notifyItem) {
        return delete("category" + "=?" + " AND " + TodoNoticeDBInfo.deal + "=?" + " AND " +
                        TodoNoticeDBInfo.todosourceid + "=?",
                new String[]{mCategory, String.valueOf(showType), notifyItem.todosourceid});
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.XT_TODO_NOTICE_NEW_CONTENT_URI;
    }

}
