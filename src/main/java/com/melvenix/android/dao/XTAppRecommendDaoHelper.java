/*
 * Caches recommended PortalModel apps as Gson JSON rows in the RecommendPortalModel table, each
 * scoped by the helper's network and category and keyed by app id. bulkInsert adds one row per
 * app, query parses the json column of the first matching row back into a PortalModel, and
 * deleteAll clears the current scope.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.model.PortalModel;
import com.google.gson.Gson;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;

import java.util.List;

/**
 * Light apps recommended to the team.
 */
public class XTAppRecommendDaoHelper extends BaseDao<PortalModel> {

    public static final class RecommendPortalModelDBInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "RecommendPortalModel";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME);
    }

    public XTAppRecommendDaoHelper(String category) {
        super(category);
    }

    @Override
    public PortalModel query(String appId) {
        Cursor c = query(RecommendPortalModelDBInfo.TABLE_NAME, null, "network=? AND category=? AND id=?",
                new String[]{mNetwork, mCategory, appId}, null);
        PortalModel p = null;
        if (c != null) {
            if (c.moveToFirst()) {
                // Returns null when no row matches; Gson also yields null when the json value is
                // null.
                p = new Gson().fromJson(c.getString(c.getColumnIndex("json")), PortalModel.class);
            }
            c.close();
        }
        return p;
    }

    @Override
    public void bulkInsert(List<PortalModel> apps) {
        // Nothing is deleted before inserting, so an app already stored in this scope gets another
        // row and query then returns whichever comes first.
        for (PortalModel app : apps) {
            ContentValues cv = new ContentValues();
            cv.put("network", mNetwork);
            cv.put("category", mCategory);
            cv.put("id", app.getAppId());
            cv.put("json", new Gson().toJson(app));
            insert(RecommendPortalModelDBInfo.TABLE_NAME, cv);
        }
    }

    @Override
    public int deleteAll() {
        return delete(RecommendPortalModelDBInfo.TABLE_NAME, "network=? AND category=?", new String[]{mNetwork, mCategory});
    }
}
