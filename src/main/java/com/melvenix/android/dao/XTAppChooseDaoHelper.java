/*
 * Stores and reads portal app models in the local "portalmodel" table, with every query, update
 * and delete scoped to one network (the current user's eid, read at construction) and one
 * category. getContentValues turns a model into a row that holds its JSON plus the columns used
 * for sorting and filtering. The insert methods upsert: they look each app up by id, update the
 * rows that already exist, and add new ones in one batch at the end. bulkUpdateOrder rewrites seq
 * from list position, and queryAll reads rows back in that order.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.PortalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for one network/category slice of the portal app table; mCategory comes from the type passed
 * to the constructor through BaseDao.
 */
public class XTAppChooseDaoHelper extends BaseDao<PortalModel> {

    /**
     * 我的应用
     */
    public static final String CATEGORY_MY_ZONE = "category_my_zone";

    public XTAppChooseDaoHelper(String type) {
        super(type);
        // The eid is captured once here, so this instance keeps reading and writing under the eid
        // that was current when it was built, even if Me later changes.
        mNetwork = Me.get().open_eid;
    }

    /**
     * Builds a complete row: the whole model is serialized into "json", and seq, name, type and
     * action mode are copied into their own columns so SQL can sort and filter on them. The id is
     * stored as a string, which matches how every selection passes it.
     */
    private ContentValues getContentValues(PortalModel app) {
        ContentValues cvs = new ContentValues();
        cvs.put("network", mNetwork);
        cvs.put("category", mCategory);
        cvs.put("json", app.toJson());
        cvs.put("id", String.valueOf(app.getAppId()));
        cvs.put(PortalModelDBInfo.PORTAL_TYPE, app.getPortalType());
        cvs.put(PortalModelDBInfo.APPACTION_MODE, app.getAppActionMode());
        cvs.put(PortalModelDBInfo.APPTYPE, app.getAppType());
        cvs.put(PortalModelDBInfo.SEQ, app.seq);
        cvs.put(PortalModelDBInfo.APPNAME, app.getAppName());
        return cvs;
    }


    @Override
    public PortalModel query(String appID) {
        // Matches on network, category and id together, so the same app id under another category
        // or network is a separate row; returns null when nothing matches.
        Cursor cursor = query(PortalModelDBInfo.TABLE_NAME, null, "network=? AND category=? AND id=?",
                new String[]{mNetwork, mCategory, appID}, null);
        PortalModel adb = null;
        if (cursor != null && cursor.moveToFirst()) {
            adb = PortalModel.fromCursor(cursor);
        }
        cursor.close();
        return adb;
    }

    /**
     * 获得所有的app
     *
     * @return
     */
    public ArrayList<PortalModel> queryAll() {
        ArrayList<PortalModel> result = new ArrayList<>();
        // Sorting by seq ascending returns apps in the order last written by bulkUpdateOrder or
        // queryMaxSeqForAdd.
        Cursor cursor = query(PortalModelDBInfo.TABLE_NAME, null,
                "network=? AND category=?", new String[]{mNetwork, mCategory},
                PortalModelDBInfo.SEQ + " ASC");
        // An empty scope gives an empty list, never null.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PortalModel adb = PortalModel.fromCursor(cursor);
                result.add(adb);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * 获得应用id数组
     *
     * @return
     */
    public ArrayList<String> queryAllAppID() {
        ArrayList<String> result = new ArrayList<>();
        Cursor cursor = query(PortalModelDBInfo.TABLE_NAME, null,
                "network=? AND category=?", new String[]{mNetwork, mCategory},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Reads only the id from each row, so the JSON is not parsed here.
                String appId = PortalModel.fromIdCursor(cursor);
                result.add(appId);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * 更新本地的AppList（根据合并策略）
     * 1.保持生命周期，升级App
     * 2.插入新的App
     *
     * @param apps
     */
    @Override
    public void bulkInsert(List<PortalModel> apps) {
        ArrayList<ContentValues> cvs = new ArrayList<>();
        for (PortalModel app : apps) {
            PortalModel oldApp = query(String.valueOf(app.getAppId()));
            ContentValues cv = getContentValues(app);
            if (oldApp == null) {//如果是新的App
                // 只插入已安装客户端的应用
                if (!VerifyTools.isEmpty(app.getPackageName())
                        && PortalUtil.getInstance(EContactApplication.getInstance().getApplicationContext()).isAppInstalled(app.getPackageName())) {
                    cvs.add(cv);
                }

            } else {
                // Drops the cached image for the app's logo URL so the updated row's icon is
                // fetched again.
                ImageLoaderUtils.removeCacheByUrl(app.getAppLogo());
                // 更新新的App
                update(PortalModelDBInfo.TABLE_NAME, cv, "network=? AND category=? AND id=?",
                        new String[]{mNetwork, mCategory, oldApp.getAppId()});
            }
        }
        // New rows are inserted together after the loop, so the per-app query above only sees rows
        // that existed before this call; a duplicate id inside apps would be inserted twice.
        ContentValues[] objs = new ContentValues[cvs.size()];
        bulkInsert(PortalModelDBInfo.TABLE_NAME, cvs.toArray(objs));
        // Logs the size of the input list, not the number of rows written.
        DebugTool.info("PortalAppResponse", apps.size() + "");
    }

    /**
     * 添加点赞应用的数据
     *
     * @param apps
     */
    public void bulkQueryInsert(List<PortalModel> apps) {
        ArrayList<ContentValues> cvs = new ArrayList<>();
        for (PortalModel app : apps) {
            PortalModel oldApp = query(String.valueOf(app.getAppId()));
            ContentValues cv = getContentValues(app);
            ImageLoaderUtils.removeCacheByUrl(app.getAppLogo());
            if (oldApp == null) {//如果是新的App
                cvs.add(cv);

            } else {
                // 更新原有的App
                update(PortalModelDBInfo.TABLE_NAME, cv, "network=? AND category=? AND id=?",
                        new String[]{mNetwork, mCategory, oldApp.getAppId()});
            }
        }
        ContentValues[] objs = new ContentValues[cvs.size()];
        bulkInsert(PortalModelDBInfo.TABLE_NAME, cvs.toArray(objs));
        DebugTool.info("PortalAppResponse", apps.size() + "");

    }

    /**
     * 更新排序信息
     *
     * @param apps
     */
    public void bulkUpdateOrder(List<PortalModel> apps) {
        // seq becomes the list index and is also written back into the passed model. Example: [X,
        // null, Z] gives X seq 0 and Z seq 2; the null keeps its index, so gaps are possible.
        for (int i = 0; i < apps.size(); i++) {
            PortalModel model = apps.get(i);
            if (model != null) {
                model.seq = i;
                ContentValues cv = getContentValues(model);
                // Updates only; an app with no stored row is not inserted.
                update(PortalModelDBInfo.TABLE_NAME, cv, "network=? AND category=? AND id=?",
                        new String[]{mNetwork, mCategory, model.getAppId()});
            }
        }
    }

    /**
     * 更新addSourceType字段
     *
     * @param appModel      应用实体
     * @param addSourceType 应用卡片类型
     */
    public void updateAddSourceType(PortalModel appModel, int addSourceType) {
        // Only addSourceType changes; the row's other columns and its JSON stay as they were.
        ContentValues cv = new ContentValues();
        cv.put("addSourceType", addSourceType);
        update(PortalModelDBInfo.TABLE_NAME, cv, "network=? AND category=? AND id=?",
                new String[]{mNetwork, mCategory, appModel.getAppId()});
    }


    /**
     * 更新某个app
     *
     * @param app
     */
    public void bulkInsert(PortalModel app) {
        // Single-app upsert: inserts when no row exists for this id in the scope, and otherwise
        // overwrites the whole row.
        String id = String.valueOf(app.getAppId());
        ContentValues cv = getContentValues(app);
        PortalModel old = query(id);
        if (old == null) {
            insert(PortalModelDBInfo.TABLE_NAME, cv);
        } else {
            update(PortalModelDBInfo.TABLE_NAME, cv, "network=? AND category=? AND id=?",
                    new String[]{mNetwork, mCategory, id});
        }
    }

    /**
     * 查询最大的sequence用于新增。
     *
     * @return
     */
    public int queryMaxSeqForAdd() {
        int seq = 0;
        // MAX over the scoped rows yields one row even when no rows match, so moveToFirst
        // succeeds; if the current maximum seq is 4, the method returns 5.
        Cursor c = query(PortalModelDBInfo.TABLE_NAME, new String[]{" MAX(" + PortalModelDBInfo.SEQ + ") "}, "network=? AND category=?",
                new String[]{mNetwork, mCategory}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                seq = c.getInt(0);
                seq++;
            }
            c.close();
        }
        return seq;
    }

    /**
     * 在线办公模型
     */
    public void update(PortalModel model) {
        // Plain update; if the app has no stored row, nothing is written.
        String id = String.valueOf(model.getAppId());
        ContentValues cv = getContentValues(model);
        update(PortalModelDBInfo.TABLE_NAME, cv, "network=? AND category=? AND id=?",
                new String[]{mNetwork, mCategory, id});
    }

    /**
     * 删除所有本地的<br>
     *
     * @return
     */
    @Override
    public int deleteAll() {
        // Deletes under the shared DBLock, and only within this network and category; returns the
        // number of rows removed.
        synchronized (MelvenixDbBuilder.DBLock) {
            MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            int rows = db.delete(PortalModelDBInfo.TABLE_NAME, "network=? AND category=?",
                    new String[]{mNetwork, mCategory});
            return rows;
        }
    }

    /**
     * 删除某一条
     *
     * @return
     */
    public int delete(PortalModel model) {
        synchronized (MelvenixDbBuilder.DBLock) {
            MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            int rows = db.delete(PortalModelDBInfo.TABLE_NAME, "network=? AND category=? AND id=?",
                    new String[]{mNetwork, mCategory, String.valueOf(model.getAppId())});
            return rows;
        }
    }

    /**
     * 删除 非第三方应用以外的的应用
     *
     * @return
     */
    public int deleteAppActionModeApps() {
        synchronized (MelvenixDbBuilder.DBLock) {
            MelvenixDbBuilder.MelvenixDBHelper mDBHelper = MelvenixDbBuilder.getDBHelper();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            // Rows whose appType is 3 survive. Rows whose appType is NULL also survive, because
            // "NOT IN" against NULL is not true in SQL.
            int rows = db.delete(PortalModelDBInfo.TABLE_NAME, "network=? AND category=? AND "
                    + PortalModelDBInfo.APPTYPE + " not in (3) ", new String[]{mNetwork, mCategory});
            return rows;
        }
    }

    /**
     * 表
     */
    public static final class PortalModelDBInfo implements KDBaseColumns {
        // 门户类型
        public static final String PORTAL_TYPE = "portal_type";

        // 打开动作类型
        public static final String APPACTION_MODE = "appaction_mode";

        // 排序字段
        public static final String SEQ = "seq";

        //app名称
        public static final String APPNAME = "appName";

        // appType
        public static final String APPTYPE = "appType";

        public static final String TABLE_NAME = "portalmodel";

        /**
         * Declares the typed columns; their names must match the keys that getContentValues puts.
         */
        public static final SQLiteTable TABLE = new KDSQLiteTable(
                TABLE_NAME).addColumn(
                PortalModelDBInfo.PORTAL_TYPE, Column.DataType.INTEGER).addColumn(
                PortalModelDBInfo.APPACTION_MODE, Column.DataType.INTEGER).addColumn(
                PortalModelDBInfo.SEQ, Column.DataType.INTEGER).addColumn(
                PortalModelDBInfo.APPNAME, Column.DataType.TEXT).addColumn(
                PortalModelDBInfo.APPTYPE, Column.DataType.INTEGER);

        /**
         * Holds constants only and is never instantiated.
         */
        private PortalModelDBInfo() {
        }

    }

}
