/*
 * Caches PortalModel entries in the AppCenter table, scoping each row by the inherited network
 * value and the category passed to the constructor. If either of those is null, the constructor
 * reports an error and falls back to an empty string. getContentValues flattens each model into
 * columns plus a json copy. bulkUpdate first loads the app ids from XTAppChooseDaoHelper and marks
 * matching models with reqStatus 2. It then updates rows that already exist by appId and inserts
 * the rest in one batch. Reads go through query, queryAll, or a CursorLoader that collapses
 * duplicate appIds.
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
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心数据的SQLite管理类
 */
public class AppCenterDataHelper extends AbstractDataHelper<PortalModel> {
    /**
     * getContentValues writes these columns through string literals rather than these constants,
     * so a column renamed here must also be renamed there.
     */
    public static final class AppCenterDBInfo implements KDBaseColumns {
        public static final String ACCESS_CONTROL = "accessControl";
        public static final String ACCESS_CONTROL_INDEX_URL = "accessControlIndexUrl";
        public static final String APPACTIONMODE = "appActionMode";
        public static final String APPCLIENTVERSION = "appClientVersion";
        public static final String APPDLDURL = "appDldURL";
        public static final String APPID = "appId";
        public static final String APPLOGO = "appLogo";
        public static final String APPNAME = "appName";
        public static final String APPNOTE = "appNote";
        public static final String APPTYPE = "appType";
        public static final String CAN_OPEN = "canOpen";
        public static final String DELETED = "deleted";
        public static final String DETAILURL = "detailURL";
        public static final String DOMAINNAME = "domainName";
        public static final String EXP_URL = "expUrl";
        public static final String FISBOUT = "fIsBout";
        public static final String FISFREE = "fIsFree";
        public static final String FPROFILE = "FProfile";
        public static final String INFOURL_STR = "infoUrlStr";
        public static final String ISAUTH = "isAuth";
        public static final String ISEXPIRED = "isexpired";
        public static final String ISOPEN = "isOpen";
        public static final String ISORDER = "isOrder";
        public static final String IS_PERSONAL = "isPersonal";
        public static final String OPEN_STATUS = "openStatus";
        public static final String ORDER_STATE = "orderState";
        public static final String ORDER_URL = "orderUrl";
        public static final String PACKAGENAME = "packageName";
        public static final String PID = "pid";
        public static final String PORTALTYPE = "portalType";
        public static final String REMAIN_DAY = "remainDay";
        public static final String REQSTATUS = "reqStatus";
        public static final String TABLE_NAME = "AppCenter";
        public static final String TAGS_STR = "tagsStr";
        public static final String VERSIONUPDATETIME = "versionUpdateTime";
        public static final String WEBURL = "webURL";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME).addColumn(APPID, Column.DataType.TEXT).addColumn(APPNAME, Column.DataType.TEXT).addColumn(APPLOGO, Column.DataType.TEXT).addColumn(PACKAGENAME, Column.DataType.TEXT).addColumn(APPDLDURL, Column.DataType.TEXT).addColumn(WEBURL, Column.DataType.TEXT).addColumn(APPNOTE, Column.DataType.TEXT).addColumn(APPCLIENTVERSION, Column.DataType.TEXT).addColumn(APPTYPE, Column.DataType.INTEGER).addColumn(VERSIONUPDATETIME, Column.DataType.TEXT).addColumn(DELETED, Column.DataType.INTEGER).addColumn(APPACTIONMODE, Column.DataType.INTEGER).addColumn(PORTALTYPE, Column.DataType.INTEGER).addColumn(PID, Column.DataType.TEXT).addColumn(REQSTATUS, Column.DataType.INTEGER).addColumn(DETAILURL, Column.DataType.TEXT).addColumn(EXP_URL, Column.DataType.TEXT).addColumn(TAGS_STR, Column.DataType.TEXT).addColumn("fIsFree", Column.DataType.INTEGER).addColumn("isOrder", Column.DataType.INTEGER).addColumn("isexpired", Column.DataType.INTEGER).addColumn(INFOURL_STR, Column.DataType.TEXT).addColumn(ISOPEN, Column.DataType.INTEGER).addColumn(FISBOUT, Column.DataType.INTEGER).addColumn(ISAUTH, Column.DataType.INTEGER).addColumn(DOMAINNAME, Column.DataType.TEXT).addColumn(ACCESS_CONTROL, Column.DataType.INTEGER).addColumn(ACCESS_CONTROL_INDEX_URL, Column.DataType.TEXT).addColumn(CAN_OPEN, Column.DataType.INTEGER).addColumn(ORDER_URL, Column.DataType.TEXT).addColumn(ORDER_STATE, Column.DataType.INTEGER).addColumn(REMAIN_DAY, Column.DataType.INTEGER).addColumn(IS_PERSONAL, Column.DataType.INTEGER).addColumn(OPEN_STATUS, Column.DataType.INTEGER).addColumn(FPROFILE, Column.DataType.TEXT);
    }

    public AppCenterDataHelper(Context context, String source) {
        super(context, source);
        // The fallback keeps every selection argument built from these fields a non-null string.
        // Both checks run after the super constructor has set mCategory from source.
        if (this.mNetwork == null) {
            TrackUtil.reportError("AppCenterDataHelper mNetwork is null");
            this.mNetwork = "";
        }
        if (this.mCategory == null) {
            TrackUtil.reportError("AppCenterDataHelper mCategory is null");
            this.mCategory = "";
        }
    }

    /**
     * Besides the separate columns, stores the whole model as json and writes the app id twice: in
     * id and in appId. Lookups and updates match on appId. isOpen, fIsBout and accessControl
     * become 1 or 0, so an open app stores isOpen as 1.
     */
    private ContentValues getContentValues(PortalModel model) {
        ContentValues values = new ContentValues();
        values.put("network", this.mNetwork);
        values.put("category", this.mCategory);
        values.put("json", model.toJson());
        values.put("id", String.valueOf(model.getAppId()));
        values.put("appId", model.getAppId());
        values.put("appName", model.getAppName());
        values.put("appLogo", model.getAppLogo());
        values.put("packageName", model.getPackageName());
        values.put("appDldURL", model.getAppDldURL());
        values.put("webURL", model.getWebURL());
        values.put("appNote", model.getAppNote());
        values.put("appClientVersion", model.getAppClientVersion());
        values.put("appType", Integer.valueOf(model.getAppType()));
        values.put("versionUpdateTime", model.getVersionUpdateTime());
        values.put("deleted", Boolean.valueOf(model.isDeleted()));
        values.put("appActionMode", Integer.valueOf(model.getAppActionMode()));
        values.put("portalType", model.getPortalType());
        values.put("pid", model.getPid());
        values.put("reqStatus", Integer.valueOf(model.reqStatus));
        values.put("detailURL", model.getDetailURL());
        values.put("expUrl", model.getExpUrl());
        values.put("tagsStr", model.getTagsStr());
        values.put("fIsFree", Integer.valueOf(model.FIsFree));
        values.put("isexpired", Integer.valueOf(model.isExpired));
        values.put("isOrder", Integer.valueOf(model.isOrder));
        values.put("infoUrlStr", model.infoUrlJson);
        values.put("isOpen", Integer.valueOf(model.isOpen ? 1 : 0));
        values.put("fIsBout", Integer.valueOf(model.fIsBout ? 1 : 0));
        values.put("isAuth", Integer.valueOf(model.authType));
        values.put("domainName", model.domainName);
        values.put("accessControl", Integer.valueOf(model.accessControl ? 1 : 0));
        values.put("accessControlIndexUrl", model.accessControlIndexUrl);
        values.put("canOpen", Integer.valueOf(model.canOpen));
        values.put("orderUrl", model.orderUrl);
        values.put("orderState", Integer.valueOf(model.orderState));
        values.put("remainDay", Integer.valueOf(model.remainDay));
        values.put("isPersonal", Integer.valueOf(model.isPersonal));
        values.put("openStatus", Integer.valueOf(model.openStatus));
        values.put("FProfile", model.FProfile);
        return values;
    }

    public void bulkInsert(List<PortalModel> portals) {
        bulkUpdate(portals);
    }

    /**
     * Reads ids from a newly built XTAppChooseDaoHelper on every call. bulkUpdate guards against a
     * null result.
     */
    private List<String> getAllLocalAppIds() {
        return new XTAppChooseDaoHelper("").queryAllAppID();
    }

    /**
     * Null or empty input does nothing. The local id list is fetched once before the loop. A model
     * whose appId is in that list gets reqStatus set to 2 on the caller's own object, so both the
     * update and the insert store 2. Inserts wait until after the loop, so two models with the
     * same appId in one list both miss in query and both get inserted.
     */
    public void bulkUpdate(List<PortalModel> portals) {
        if (portals != null && !portals.isEmpty()) {
            ArrayList<ContentValues> contentValuesList = new ArrayList();
            List<String> localAppIds = getAllLocalAppIds();
            for (PortalModel model : portals) {
                PortalModel old = query(model.getAppId());
                if (localAppIds != null && localAppIds.contains(model.getAppId())) {
                    model.reqStatus = 2;
                }
                if (old != null) {
                    update(model);
                } else {
                    contentValuesList.add(getContentValues(model));
                }
            }
            bulkInsert((ContentValues[]) contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
        }
    }

    public int delelteItem(PortalModel model) {
        return 0;
    }

    /**
     * Deletes this scope's rows directly on the writable database while holding
     * MelvenixDbBuilder.DBLock, and returns the number of rows removed.
     */
    public int deleteAll() {
        int delete;
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = MelvenixDbBuilder.getDBHelper().getWritableDatabase();
            delete = db.delete(AppCenterDBInfo.TABLE_NAME, "network=? AND category=?", new String[]{this.mNetwork, this.mCategory});
        }
        return delete;
    }

    /**
     * Uses the same network and category scope as deleteAll. The difference is that it goes
     * through the inherited delete instead of a direct database call, and takes no DBLock here.
     */
    public int deleteAllThenRefresh() {
        return delete("network=? AND category=?", new String[]{this.mNetwork, this.mCategory});
    }

    public int deleteMore(int count) {
        return 0;
    }

    /**
     * Returns the first row whose appId matches within the scope, or null. The cursor is closed
     * whether or not a row was found.
     */
    public PortalModel query(String appId) {
        Cursor c = query(null, "network=? AND category=? AND appId= ?", new String[]{this.mNetwork, this.mCategory, appId}, null);
        PortalModel pt = null;
        if (c != null && c.moveToFirst()) {
            pt = PortalModel.fromCursorIndex(c);
        }
        if (c != null) {
            c.close();
        }
        return pt;
    }

    /**
     * Never returns null: a null or empty cursor yields an empty list. A fresh cursor sits before
     * its first row, so moveToNext does not skip row one.
     */
    public List<PortalModel> queryAll() {
        List<PortalModel> portals = new ArrayList();
        Cursor c = query(null, "network=? AND category=?", new String[]{this.mNetwork, this.mCategory}, null);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                portals.add(PortalModel.fromCursorIndex(c));
            }
        }
        if (c != null) {
            c.close();
        }
        return portals;
    }

    public CursorLoader getCursorLoader() {
        // Keeps only the lowest _id for each appId. For example, two rows for app x with _id 4 and
        // 9 yield just row 4. The scope pair is passed twice, once for the outer filter and once
        // for the subquery.
        String sql = "network=? AND category=? and _id in (select min(_id) from AppCenter where network=? AND category=? group by appId)";
        return new CursorLoader(getContext(), getContentUri(), null, sql, new String[]{this.mNetwork, this.mCategory, this.mNetwork, this.mCategory}, null);
    }

    /**
     * Rewrites all mapped columns, including json and reqStatus, for rows matching the scope and
     * appId, and returns the inherited update result.
     */
    public int update(PortalModel portal) {
        ContentValues values = getContentValues(portal);
        return update(values, "network=? AND category=? AND appId= ?", new String[]{this.mNetwork, this.mCategory, portal.getAppId()});
    }

    protected Uri getContentUri() {
        return MelvenixProvider.APPCENTER_CONTENT_URI;
    }
}
