/*
 * Persists AppCategory models in the AppCategory table. Every lookup, update, delete and loader
 * query is filtered by the inherited network value plus the category field, which the constructor
 * sets to an empty string. bulkUpdate checks each item through query by category id, then updates
 * the existing row or queues the item for one batched insert at the end. getCursorLoader serves
 * the same scoped rows with duplicate ids collapsed.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.AppCategory;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryDataHelper extends AbstractDataHelper<AppCategory> {

    public static final class AppCategoryDBInfo implements KDBaseColumns {
        public static final String CATEGORYLOGO = "categorylogo";
        public static final String CATEGORYNAME = "categoryname";
        public static final String CATEGORYNOTE = "categorynote";
        public static final String CATEGORY_BRAND_ID = "category_brand_id";
        public static final String CATEGORY_KEY = "category_key";
        public static final String CATEGORY_SEQ = "category_seq";
        public static final SQLiteTable TABLE = new KDSQLiteTable("AppCategory").addColumn("category_brand_id", Column.DataType.TEXT).addColumn("category_key", Column.DataType.TEXT).addColumn("category_seq", Column.DataType.INTEGER).addColumn("categoryname", Column.DataType.TEXT).addColumn("categorylogo", Column.DataType.TEXT).addColumn("categorynote", Column.DataType.TEXT);
        public static final String TABLE_NAME = "AppCategory";
    }

    public AppCategoryDataHelper(Context context) {
        super(context, "");
    }

    /**
     * Network and category come from this helper, not from the model, so the same category saved
     * by two helpers with different scopes yields two rows.
     */
    private ContentValues getContentValues(AppCategory appCata) {
        ContentValues values = new ContentValues();
        values.put("network", this.mNetwork);
        values.put("category", this.mCategory);
        values.put("id", appCata.categoryId);
        values.put("categoryname", appCata.categoryName);
        values.put("categorylogo", appCata.categoryLogo);
        values.put("categorynote", appCata.categoryNote);
        values.put("category_brand_id", appCata.categoryBrandId);
        values.put("category_key", appCata.categoryKey);
        values.put("category_seq", Integer.valueOf(appCata.categorySeq));
        return values;
    }

    /**
     * Returns the first row matching the scope and the given category id, or null when nothing
     * matches or the cursor is null. The cursor is closed on both paths.
     */
    public AppCategory query(String appId) {
        Cursor c = query(null, "network=? AND category=? AND id= ?", new String[]{this.mNetwork, this.mCategory, appId}, null);
        AppCategory appcat = null;
        if (c != null && c.moveToFirst()) {
            appcat = AppCategory.fromCursor(c);
        }
        if (c != null) {
            c.close();
        }
        return appcat;
    }

    public void bulkInsert(List<AppCategory> appCats) {
        bulkUpdate(appCats);
    }

    /**
     * Null or empty input does nothing. Inserts wait until after the loop, so two items with the
     * same id in one list both miss in query and both get inserted. When every item already
     * exists, bulkInsert receives an empty array.
     */
    public void bulkUpdate(List<AppCategory> appCats) {
        if (appCats != null && !appCats.isEmpty()) {
            ArrayList<ContentValues> contentValuesList = new ArrayList();
            for (AppCategory appCat : appCats) {
                if (query(appCat.categoryId) != null) {
                    update(appCat);
                } else {
                    contentValuesList.add(getContentValues(appCat));
                }
            }
            bulkInsert((ContentValues[]) contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
        }
    }

    public int delelteItem(AppCategory model) {
        return 0;
    }

    /**
     * Holds MelvenixDbBuilder.DBLock while deleting this network and category's rows directly on
     * the writable database, and returns the count from SQLiteDatabase.delete.
     */
    public int deleteAll() {
        int delete;
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
            delete = db.delete("AppCategory", "network=? AND category=?", new String[]{this.mNetwork, this.mCategory});
        }
        return delete;
    }

    public int deleteMore(int count) {
        return 0;
    }

    public CursorLoader getCursorLoader() {
        // The subquery keeps only the row with the smallest _id for each id. For example, rows
        // with _id 3 and 7 that share id a give only row 3. The scope pair is bound twice, once
        // for the outer filter and once for the subquery, hence four arguments.
        String sql = "network=? AND category=? and _id in (select min(_id) from " + AppCategoryDBInfo.TABLE_NAME + " where network=? AND category=? group by " + "id" + ")";
        return new CursorLoader(getContext(), getContentUri(), null, sql, new String[]{this.mNetwork, this.mCategory, this.mNetwork, this.mCategory}, null);
    }

    /**
     * Rewrites every mapped column of the rows matching the scope and category id, and returns the
     * inherited update result.
     */
    public int update(AppCategory appCata) {
        return update(getContentValues(appCata), "network=? AND category=? AND id= ?", new String[]{this.mNetwork, this.mCategory, appCata.categoryId});
    }

    protected Uri getContentUri() {
        return MelvenixProvider.APPCATEGORY_CONTENT_URI;
    }
}
