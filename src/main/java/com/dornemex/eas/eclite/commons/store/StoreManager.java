/*
 * Manages the app's single SQLite database. A static registry of Store prototypes supplies each
 * table's name, column list and create SQL. Building an instance clears that registry, registers
 * the default stores plus any extras, then creates the open helper and opens a writable and a
 * read-only handle. The helper's create, upgrade and downgrade callbacks walk the same registry,
 * so every store must be registered before the database is first opened. On a version change, each
 * table whose create SQL differs is rebuilt with its shared columns copied over, and then
 * version-gated data fixes run.
 */
package com.dornemex.eas.eclite.commons.store;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.cache.DraftCacheItem;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.InviteCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.cache.NewColleaguesCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.cache.SignRemindNewCacheItem;
import com.dornemex.eas.eclite.cache.TagCacheItem;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.cache.TodoNoticeCacheItem;
import com.dornemex.eas.eclite.cache.TodoNoticeTagCacheItem;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.todonoticenew.data.TodoNoticeNewCacheItem;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton. All static helpers route through getInstance(), so any of them may
 * lazily build the instance and open the database.
 */
public class StoreManager {
    public static final String TAG = "StoreManager";
    /**
     * Guarded by the StoreManager.class monitor in getInstance, establishDb and the static
     * synchronized reset.
     */
    private static StoreManager instance = null;
    /**
     * Every registered store, in registration order. onCreate, onUpgrade and onDowngrade iterate
     * this list. Registering two stores with the same name adds two entries here but keeps one
     * COLS_MAPPER key.
     */
    static List<Store> regedStores = new ArrayList<Store>();
    static List<Store> addStores = new ArrayList<Store>();
    /**
     * Handed to the open helper. Raising it makes the helper call onUpgrade with the stored
     * version as oldVersion.
     */
    private static int DB_VERSION = 131;
    /**
     * Maps a store name to the column array from genCOLS. A later registration under the same name
     * replaces the earlier array.
     */
    static HashMap<String, String[]> COLS_MAPPER = new HashMap<String, String[]>();

    private SQLiteDatabase db;
    private SQLiteDatabase dbReadOnly;
    private DBOpenHelper dbOpenHelper;

    /**
     * Uses the application context, so the singleton never keeps an Activity alive.
     */
    public static StoreManager getInstance() {
        synchronized (StoreManager.class) {
            if (instance == null) {
                instance = new StoreManager(AndroidUtils.appCtx());
            }
            return instance;
        }
    }

    private String dbName = "appdb";
    private String dbPath = "";

    /**
     * Order matters here. The path is read first, the registry is rebuilt next, and only then is
     * the helper created, because its callbacks read regedStores.
     */
    private StoreManager(Context context, Store... extraStores) {
        dbName = "xt";
        dbPath = ECContextParameter.getDbPath();
        ECContextParameter.loadRootDirectoryPath();
        // Clears every static registration, including stores added through addStore. Each time a
        // new instance is built, only the defaults below and any stores passed in by init() are
        // registered again, before the database is opened.
        clear();
        regStores(DraftCacheItem.DUMY, GroupCacheItem.DUMY, MsgCacheItem.DUMY, ParticipantCacheItem.DUMY, PersonCacheItem.DUMY, InviteCacheItem.DUMY, PublicGroupCacheItem.DUMY,
                NewColleaguesCacheItem.DUMY, TodoMsgStatusCacheItem.DUMY, MsgUnreadCacheItem.DUMY, TodoNoticeCacheItem.DUMY, TagCacheItem.DUMY, TagRingCacheItem.DUMY,
                SignRemindNewCacheItem.DUMY, TodoNoticeTagCacheItem.DUMY, AppListCacheItem.DUMY, GroupAppListCacheItem.DUMY, RedCircleAppListCacheItem.DUMY, ChatTopCacheItem.DUMY, TodoNoticeNewCacheItem.DUMY);
        regStores(extraStores);
        initDBOpenHelper(context);
        establishDb();
    }

    /**
     * Returns null for a name that was never registered since the last clear().
     */
    public static String[] getCOLS(String key) {
        return COLS_MAPPER.get(key);
    }

    /**
     * Builds a fresh instance with extra stores. Its constructor calls reset(), which closes the
     * handles of the instance being replaced before the assignment here.
     */
    public static void init(Context ctx, Store... stores) {
        instance = new StoreManager(ctx, stores);
    }

    public static void regStores(Store... stores) {
        for (Store s : stores) {
            regStore(s);
        }
    }

    /**
     * Registration alone creates no table. A table only appears the next time onCreate or
     * onUpgrade runs over regedStores.
     */
    public static void regStore(Store s) {
        COLS_MAPPER.put(s.getStoreName(), s.genCOLS());
        regedStores.add(s);
    }

    /**
     * Also recorded in addStores. Like every registration, it is dropped by the next constructor's
     * clear().
     */
    public static void addStore(Store s) {
        addStores.add(s);
        regStore(s);
    }

    public static void clear() {
        COLS_MAPPER.clear();
        regedStores.clear();
        addStores.clear();
    }


    public static SQLiteDatabase db() {
        return getInstance().getDb();
    }

    /**
     * Hook called at the end of onCreate and onUpgrade with the helper and the open database. As
     * shown, it does nothing.
     */
    protected static void initDB(Context context, DBOpenHelper dbHelper, SQLiteDatabase db) {

    }

    /**
     * reset() closes and nulls the previously stored instance, not this one, which has not been
     * assigned yet. The call to establishDb then opens this instance's handles, so the
     * constructor's second establishDb finds both set and does nothing.
     */
    private void initDBOpenHelper(Context context) {
        dbOpenHelper = new DBOpenHelper(context, dbPath, dbName, DB_VERSION);
        reset();
        establishDb();
    }

    /**
     * Each handle is opened only while its field is null. After reset() nulls them, the next call
     * reopens them through the same helper.
     */
    private void establishDb() {
        synchronized (StoreManager.class) {
            if (db == null) {
                db = dbOpenHelper.getWritableDatabase();
            }
            if (dbReadOnly == null) {
                dbReadOnly = dbOpenHelper.getReadableDatabase();
            }
        }
    }

    public SQLiteDatabase getDb() {
        establishDb();
        return db;
    }

    public SQLiteDatabase getReadOnlyDb() {
        establishDb();
        return dbReadOnly;
    }


    /**
     * Writes through the writable handle directly. Per SQLiteDatabase.insert, rid becomes the new
     * row id, or -1 if the insert failed.
     */
    public static void insert(Store store) throws Exception {
        store.rid = getInstance().db.insert(store.getStoreName(), null, store.getValues());
    }


    /**
     * Rows are matched by rid alone. For example, rid 12 gives the clause "rid=12", so a store
     * that was never inserted matches no row.
     */
    public static void update(Store store) throws Exception {
        getInstance().db.update(store.getStoreName(), store.getValues(), "rid=" + store.rid, null);
    }


    public static void delete(Store store) throws Exception {
        getInstance().db.delete(store.getStoreName(), "rid=" + store.rid, null);
    }

    /**
     * Only the store's table name is used. All rows of that table are removed.
     */
    public static void deleteAll(Store store) throws Exception {
        getInstance().db.delete(store.getStoreName(), null, null);
    }

    /**
     * conditionStr is passed as the raw WHERE clause with no bind arguments. A null condition
     * deletes every row.
     */
    public static void deleteByCondition(Store store, String conditionStr) {
        getInstance().db.delete(store.getStoreName(), conditionStr, null);
    }

    /**
     * Shares the class monitor with getInstance. After it runs, the next getInstance builds a new
     * instance, which clears and re-registers all stores.
     */
    public static synchronized void reset() {
        if (instance != null) {
            if (instance.db != null && instance.db.isOpen()) {
                instance.db.close();
                instance.db = null;
            }
            if (instance.dbReadOnly != null && instance.dbReadOnly.isOpen()) {
                instance.dbReadOnly.close();
                instance.dbReadOnly = null;
            }
            instance = null;
        }
    }


    /**
     * Passes the static DB_VERSION and a null cursor factory to the superclass. onCreate,
     * onUpgrade and onDowngrade read the outer regedStores.
     */
    public static class DBOpenHelper extends XTSDSQLiteOpenHelper {
        private Context context;

        public DBOpenHelper(Context context, String path, String dbName, int version) {
            super(context, path, dbName, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A store with a blank create SQL returns at once. That skips every later store and
            // the initDB hook. A SQLException is only logged, and tables created before it remain.
            try {
                for (Store s : regedStores) {
                    String ddl = s.getCreateSQL();
                    if (StringUtils.isBlank(ddl)) {
                        return;
                    }
                    YZJLog.i(TAG, ddl);
                    db.execSQL(ddl);
                    // Post-create SQL runs right after its own table's DDL, so it can refer to
                    // that table.
                    String postCreatSQL = s.getPostCreatSQL();
                    if (!StringUtils.isBlank(postCreatSQL)) {
                        YZJLog.i(TAG, postCreatSQL);
                        db.execSQL(postCreatSQL);
                    }
                }
                initDB(context, this, db);
            } catch (SQLException e) {
                YZJLog.e(TAG, "appdb create error:", e);
            }
        }

        private void insert(Store store, SQLiteDatabase db) throws Exception {
            store.rid = db.insert(store.getStoreName(), null, store.getValues());
        }

        /**
         * Inserts in list order, setting each store's rid. An exception stops the loop, and rows
         * already inserted stay.
         */
        public void insertAll(List<? extends Store> all, SQLiteDatabase db) throws Exception {
            for (Store store : all) {
                insert(store, db);
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            YZJLog.i(TAG, "db update " + " oldversion:" + oldVersion + "   newversion:" + newVersion);

            Cursor cursor = null;
            Map<String, String> tbl = new HashMap<String, String>();
            try {
                // Collects the current table names and their stored CREATE statements. These are
                // compared below with each store's create SQL.
                cursor = db.rawQuery("select name, sql from sqlite_master where type=?", new String[]{"table"});
                cursor.moveToFirst();
                int numRows = cursor.getCount();
                for (int i = 0; i < numRows; i++) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String sql = cursor.getString(cursor.getColumnIndex("sql"));
                    tbl.put(name, sql);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                YZJLog.v(TAG, e.getMessage(), e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Uses exact string equality, so any textual difference in the create SQL triggers a
            // rebuild of that table. Tables in the file but not registered are left untouched.
            for (Store s : regedStores) {
                boolean isNewTable = false;
                if (tbl.containsKey(s.getStoreName())) {
                    if (s.getCreateSQL().equals(tbl.get(s.getStoreName()))) {
                        YZJLog.i(TAG, s.getStoreName() + " not need update");
                        continue;
                    }
                } else {
                    isNewTable = true;
                }
                boolean flag = false;
                if (!isNewTable) {
                    try {
                        // Keeps the old data under a _tmp name. If the rename fails, the old table
                        // is dropped instead and flag stays false, so no rows are copied.
                        String copySQL = "ALTER TABLE " + s.getStoreName() + " RENAME TO " + s.getStoreName() + "_tmp";
                        db.execSQL(copySQL);
                        flag = true;
                        YZJLog.i(TAG, "move " + s.getStoreName() + " to tmptable");
                    } catch (Exception e) {
                        YZJLog.i(TAG, "DROP TABLE IF EXISTS " + s.getStoreName());
                        db.execSQL("DROP TABLE IF EXISTS " + s.getStoreName());
                    }
                }

                String ddl = s.getCreateSQL();

                YZJLog.i(TAG, ddl);
                // Runs for new tables and for rebuilt ones. By this point any old table of the
                // same name has been renamed or dropped.
                db.execSQL(ddl);

                if (flag) {
                    // Column names are lower-cased on both sides so the match ignores case.
                    Set<String> newColNames = new HashSet<String>();
                    try {
                        String sql = "select * from " + s.getStoreName() + " limit 1";
                        cursor = db.rawQuery(sql, new String[0]);
                        cursor.moveToFirst();
                        String[] newColName = cursor.getColumnNames();
                        for (String aNewColName : newColName) {
                            String col = aNewColName.toLowerCase(Locale.US);
                            newColNames.add(col);
                        }
                    } catch (Exception e) {
                        YZJLog.v(TAG, e.getMessage(), e);
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }

                    // Copy only the columns present in both the old and the new table
                    String selects = "";
                    // For example, old columns (rid, Name, age) and new columns (rid, name, phone)
                    // give selects "rid,name". The phone column is filled with its default value.
                    try {
                        String sql = "select * from " + s.getStoreName() + "_tmp limit 1";
                        cursor = db.rawQuery(sql, new String[0]);
                        cursor.moveToFirst();
                        String[] colName = cursor.getColumnNames();
                        for (String aColName : colName) {
                            String col = aColName.toLowerCase(Locale.US);
                            if (newColNames.contains(col)) {
                                if (selects.length() > 0) {
                                    selects += ",";
                                }
                                selects += col;
                            }
                        }
                    } catch (Exception e) {
                        YZJLog.v(TAG, e.getMessage(), e);
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                    // When no columns are shared, nothing is copied, but the _tmp table is still
                    // dropped below.
                    if (selects.length() > 0) {
                        YZJLog.i(TAG, "move " + s.getStoreName() + " data");
                        String sql = "insert into " + s.getStoreName() + " (" + selects + ") select " + selects + " from " + s.getStoreName() + "_tmp";
                        db.execSQL(sql);
                    }

                    String sql = "DROP TABLE IF EXISTS " + s.getStoreName() + "_tmp";
                    db.execSQL(sql);
                    YZJLog.i(TAG, "DROP " + s.getStoreName() + " tmptable");

                }
                String postCreatSQL = s.getPostCreatSQL();
                if (!StringUtils.isBlank(postCreatSQL)) {
                    YZJLog.i(TAG, postCreatSQL);
                    db.execSQL(postCreatSQL);
                }
            }
            // These fixes run after every table has been rebuilt, so they act on the new schema.
            // Each one fires when oldVersion is below its threshold. Upgrading from version 50,
            // for example, runs the <55, <66 and <67 blocks in that order.
            if (oldVersion < 34) {
                String sql = "update GroupCacheItem set lastChangedTime = lastMsgSendTime";
                db.execSQL(sql);
            }
            if (oldVersion < 36) {
                ECUtils.clearPersonIndex();
            }
            if (oldVersion < 55) {
                String sql = "update GroupCacheItem set stickFlag=10 where groupType=8";
                db.execSQL(sql);
            }
            if (oldVersion < 66) {
                // A failure in these two statements is only logged. The stickFlag update after the
                // try still runs.
                try {
                    String sql = "delete from MsgCacheItem where groupId in (select groupId from GroupCacheItem where groupType=8)";
                    db.execSQL(sql);

                    sql = "update GroupCacheItem set lastUpdateTime='' where groupType=8";
                    db.execSQL(sql);
                } catch (Exception e) {
                    YZJLog.v(TAG, e.getMessage(), e);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                String sql = "update GroupCacheItem set stickFlag=0, status=7 where groupId='Android_PublicAccount'";
                db.execSQL(sql);
            }
            if (oldVersion < 67) {
                // Coming from below 66, this runs after the <66 block and overrides its stickFlag
                // of 0 with 5.
                String sql = "update GroupCacheItem set stickFlag=5, status=7 where groupId='Android_PublicAccount'";
                db.execSQL(sql);
            }
            initDB(context, this, db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            YZJLog.t(TAG);
            YZJLog.w("Downgrade database from version " + oldVersion + " to " + newVersion);
            for (Store s : regedStores) {
                String table = s.getStoreName();
                db.delete(table, null, null);
            }
            onCreate(db);
        }


    }
}
