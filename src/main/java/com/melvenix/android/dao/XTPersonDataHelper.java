/*
 * Caches person records in a PersonCacheItem table that exists twice: in GlobalDatabase for outer
 * persons and in PersonalDatabase for everyone else. XTPersonDataHelper is a lazily created
 * singleton. Every query goes through getCurrentDB to pick the database, and each result row
 * becomes a PersonDetail through getPersonDetail(Cursor). Most writes build ContentValues, update
 * the row matched on personId and insert only when nothing matched. Bulk paths run inside a
 * transaction and split long IN lists into chunks of MAX_SQL_ARGS placeholders. Most readers catch
 * and log exceptions and return null, an empty list, 0 or -1 instead of throwing.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.data.db.Database;
import com.galvonex.data.db.GlobalDatabase;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.domain.ExtFlagBean;
import com.galvonex.im.event.SyncPersonEvent;
import com.galvonex.response.UserStatus;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the PersonCacheItem table. Persons whose id ends with
 * MelvenixConfiguration.OUTER_ENDING live in the global database and all others in the personal
 * one, and most methods pick the database from that suffix or an ifOuter flag.
 */
public final class XTPersonDataHelper {

    /**
     * Passed to YZJLog.t before most error logs so that the entry is tagged with this class name.
     */
    private final static String TAG = XTPersonDataHelper.class.getSimpleName();

    /**
     * Upper bound on '?' placeholders in one IN clause. clearExtUnFriends and getPersonsByMobiles
     * cut longer lists into chunks of this size, which keeps each statement under SQLite's limit
     * on bound parameters per statement; 1200 ids become three statements of 500, 500 and 200.
     */
    private final static int MAX_SQL_ARGS = 500;

    /**
     * Single shared instance, set once by getInstance and never replaced.
     */
    private static XTPersonDataHelper sInstance;

    /**
     * Column name constants and the table definition for PersonCacheItem. Every query,
     * ContentValues key and raw SQL string in the helper uses these names, so renaming a constant
     * renames the column everywhere.
     */
    public final static class PersonListDBInfo implements KDBaseColumns {
        public final static String TABLE_NAME = "PersonCacheItem";

        public final static String personId = "personId";

        public final static String wbUserId = "wbUserId";

        public final static String name = "name";

        public final static String pinyin = "pinyin";
        // 同步标记，1 表示同步成功
        public final static String sychFlag = "sychFlag";

        public final static String share = "share";

        public final static String defaultPhone = "defaultPhone";

        public final static String department = "department";

        public final static String jobTitle = "jobTitle";

        public final static String photoId = "photoId";

        public final static String photoUrl = "photoUrl";

        public final static String hasOpened = "hasOpened";

        public final static String status = "status";

        public final static String fold = "fold";

        public final static String menu = "menu";

        public final static String clientId = "clientId";

        public final static String reply = "reply";

        public final static String subscribe = "subscribe";

        public final static String manager = "manager";

        public final static String canUnsubscribe = "canUnsubscribe";

        public final static String note = "note";// 备注

        public final static String extstatus = "extstatus";

        public final static String activeTime = "activeTime";

        public final static String greeted = "greeted";

        public final static String oid = "oid";

        public final static String eid = "eid";

        public final static String gender = "gender";

        public final static String friendRemarks = "friendRemarks";

        public final static String contact2 = "contact2";

        public final static String parttimejob = "parttimejob";

        public final static String lastUseTime = "lastUseTime";

        // 好友申请提醒时间点
        public final static String remindRegisterTime = "remindRegisterTime";

        public final static String remark_name = "remark_name";

        public final static String remark_companyname = "remark_companyname";

        public final static String remark = "remark";

        public final static String company = "company";

        /**
         * The Java name differs from the column name "work_status". The raw select in
         * loadPaticipantExtFlag spells "work_status" out directly, so both places must change
         * together.
         */
        public final static String workStatus = "work_status";

        /**
         * Schema built once in the static block below. Its columns are personId (TEXT NOT NULL)
         * plus every field listed above, and several INTEGER flags get NOT NULL defaults: share
         * and subscribe default to 1, while fold, reply, canUnsubscribe and manager default to 0.
         * Rows inserted with only a few values, as bulkUpdateSinglePerson does, fall back to these
         * defaults.
         */
        public final static SQLiteTable TABLE;
        static {
            TABLE = new KDSQLiteTable(TABLE_NAME).addColumn(personId, Column.DataType.TEXT, "NOT NULL").addColumn(wbUserId, Column.DataType.TEXT).addColumn(name,
                Column.DataType.TEXT).addColumn(pinyin, Column.DataType.TEXT).addColumn(share,
                Column.DataType.INTEGER, "NOT NULL DEFAULT 1").addColumn(defaultPhone, Column.DataType.TEXT)
                .addColumn(department, Column.DataType.TEXT).addColumn(jobTitle, Column.DataType.TEXT).addColumn(
                    photoId, Column.DataType.TEXT).addColumn(photoUrl, Column.DataType.TEXT).addColumn(lastUseTime,
                    Column.DataType.TEXT).addColumn(hasOpened, Column.DataType.INTEGER).addColumn(subscribe,
                    Column.DataType.INTEGER, "NOT NULL DEFAULT 1").addColumn(fold, Column.DataType.INTEGER,
                    "NOT NULL DEFAULT 0").addColumn(reply, Column.DataType.INTEGER, "NOT NULL DEFAULT 0").addColumn(
                    canUnsubscribe, Column.DataType.INTEGER, "NOT NULL DEFAULT 0").addColumn(menu,
                    Column.DataType.TEXT).addColumn(manager, Column.DataType.INTEGER, "NOT NULL DEFAULT 0").addColumn(
                    note, Column.DataType.TEXT).addColumn(status, Column.DataType.INTEGER).addColumn(activeTime,
                    Column.DataType.TEXT).addColumn(greeted, Column.DataType.INTEGER)
                .addColumn(oid, Column.DataType.TEXT)
                .addColumn(eid, Column.DataType.TEXT)
                .addColumn(contact2, Column.DataType.TEXT)
                .addColumn(parttimejob, Column.DataType.TEXT)
                .addColumn(sychFlag, Column.DataType.INTEGER)
                .addColumn(clientId, Column.DataType.TEXT)
                .addColumn(extstatus, Column.DataType.INTEGER)
                .addColumn(gender, Column.DataType.INTEGER)
                .addColumn(friendRemarks, Column.DataType.TEXT)
                .addColumn(remindRegisterTime, Column.DataType.TEXT)
                .addColumn(remark_name, Column.DataType.TEXT)
                .addColumn(remark_companyname, Column.DataType.TEXT)
                .addColumn(remark, Column.DataType.TEXT)
                .addColumn(company,Column.DataType.TEXT)
                .addColumn(workStatus, Column.DataType.TEXT);
        }
        /**
         * Unique index on personId. While it exists, inserting a personId that is already stored
         * fails, which is why the write paths first update by personId and insert only when the
         * update touched no row.
         */
        public final static String SQL_INDEX = "CREATE UNIQUE INDEX " + TABLE_NAME + "_PID ON " + TABLE_NAME + "(" + personId + ");";

        @Deprecated
        public String getCreateSQL() {
            // Builds a single CREATE TABLE string with an autoincrementing integer id primary key,
            // followed by the columns as VARCHAR, TEXT or INTEGER with the same NOT NULL defaults
            // as TABLE.
            return "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT , " + personId + " VARCHAR NOT NULL , "

            + wbUserId + " VARCHAR , " + name + " VARCHAR ," + pinyin + " VARCHAR ," + share + " INTEGER NOT NULL DEFAULT 1 ," + defaultPhone + " VARCHAR ,"
                    + department + " VARCHAR ," + jobTitle + " VARCHAR ," + photoId + " VARCHAR ," + photoUrl + " VARCHAR ," + lastUseTime + " VARCHAR, "
                    + hasOpened + " INTEGER ," + subscribe + " INTEGER NOT NULL DEFAULT 1 ," + fold + " INTEGER NOT NULL DEFAULT 0 ," + reply + " INTEGER NOT NULL DEFAULT 0 ,"
                    + canUnsubscribe + " INTEGER NOT NULL DEFAULT 0 ," + menu + " VARCHAR ," + manager + " INTEGER NOT NULL DEFAULT 0 ," + note + " VARCHAR ," + status
                    + " INTEGER ," + activeTime + " VARCHAR," + greeted + " INTEGER," + oid + " VARCHAR," + eid + " VARCHAR," + contact2 + " TEXT," +
            parttimejob + " TEXT," + sychFlag + " INTEGER ," + clientId + " VARCHAR, " + extstatus + " INTEGER ," + gender + " INTEGER ," + friendRemarks + " VARCHAR , "
                    + remindRegisterTime + " VARCHAR , "
                    + remark_name
                    + " VARCHAR , "
                    + remark_companyname + " VARCHAR,"
                    + remark + " VARCHAR "
                    + ","
                    + company + " VARCHAR)";
        }
    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from creating two
     * helpers.
     */
    public static XTPersonDataHelper getInstance() {
        if (sInstance == null) {
            synchronized (XTPersonDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new XTPersonDataHelper();
                }
            }
        }
        return sInstance;
    }

    private XTPersonDataHelper() {
    }

    /**
     * Exact personId match in whichever database the caller selects; unlike
     * getPersonDetail(String), the id suffix is not examined here.
     */
    public PersonDetail query(String id, boolean ifOuter) {
        return queryPersonDetail(PersonListDBInfo.personId + "=?", new String[]{id}, ifOuter);
    }

    public PersonDetail queryByWbUserId(String id, boolean ifOuter) {
        return queryPersonDetail(PersonListDBInfo.wbUserId + "=?", new String[]{id}, ifOuter);
    }

    /**
     * Returns a person only if the phone matches and extstatus is 1; a row with the same phone but
     * a different extstatus yields null.
     */
    public PersonDetail queryByPhone(String phone, boolean ifOuter) {
        return queryPersonDetail(
                PersonListDBInfo.defaultPhone + "=? and " + PersonListDBInfo.extstatus
                        + "=1", new String[]{phone},
                ifOuter);
    }

    /**
     * Shared single-row lookup. It takes the first matching row, or returns null when no row
     * matches or the query throws.
     */
    private PersonDetail queryPersonDetail(String selection,
                                           String[] selectionArgs, boolean ifOuter) {

        Cursor cur = null;

        try {
            cur = getCurrentDB(ifOuter, false).query(PersonListDBInfo.TABLE_NAME,
                    null, selection, selectionArgs, null, null, null);
            // The result of moveToFirst is ignored. When nothing matched, reading the empty cursor
            // in getPersonDetail throws, and the catch turns that into the null return below.
            cur.moveToFirst();

            return getPersonDetail(cur);

        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(cur);
        }

        return null;
    }

    /**
     * Overwrites the stored row for p.id with every column from getContentValues, extstatus
     * included, and returns the number of rows changed. A result of 0 means no row exists yet;
     * bulkUpdatePersonList uses that to decide which persons to insert.
     */
    public int update(PersonDetail p, boolean ifOuter) {
        ContentValues values = getContentValues(p);

        return getCurrentDB(ifOuter, true).update(PersonListDBInfo.TABLE_NAME, values, PersonListDBInfo.personId + "=?", new String[]{p.id});
    }

    /**
     * Same as update but leaves extstatus out, so the stored extstatus survives. insertOrUpdate
     * uses it to refresh the outer copy of a person.
     */
    private int updateNoExtStatus(PersonDetail p, boolean ifOuter) {
        ContentValues values = getContentValues(p, false);

        return getCurrentDB(ifOuter, true).update(PersonListDBInfo.TABLE_NAME, values, PersonListDBInfo.personId + "=?", new String[]{p.id});
    }


    /**
     * Sets personId to its own value (or to "" when p.id is null), so an existing row keeps its
     * data. The returned count therefore only tells whether a row with that id exists.
     */
    private int updateFromAddGroupUser(PersonDetail p, boolean ifOuter) {
        ContentValues values = new ContentValues();

        values.put(PersonListDBInfo.personId, StringUtils.emptyIfNull(p.id));

        return getCurrentDB(ifOuter, true).update(PersonListDBInfo.TABLE_NAME, values, PersonListDBInfo.personId + "=?", new String[]{p.id});

    }


    private ContentValues getContentValues(PersonDetail p) {
        return getContentValues(p, true);
    }

    /**
     * Turns a PersonDetail into column values for update or insert. Most text fields are stored
     * with null turned into "", and name is also trimmed. pinyin, jobTitle, clientId and
     * lastUseTime are added only when StringUtils.isBlank rejects them, and workStatus only when
     * it is non-empty, so on an update an empty value leaves the stored one unchanged rather than
     * clearing it.
     */
    private ContentValues getContentValues(PersonDetail p, boolean resetStatus) {
        ContentValues values = new ContentValues();
        values.put(PersonListDBInfo.personId, StringUtils.emptyIfNull(p.id));
        values.put(PersonListDBInfo.wbUserId, StringUtils.emptyIfNull(p.wbUserId));
        values.put(PersonListDBInfo.name, StringUtils.emptyIfNull(p.name).trim());
        if (!StringUtils.isBlank(p.pinyin)) {
            values.put(PersonListDBInfo.pinyin, StringUtils.emptyIfNull(p.pinyin).trim());
        }
        values.put(PersonListDBInfo.defaultPhone, StringUtils.emptyIfNull(p.defaultPhone));
        values.put(PersonListDBInfo.department, StringUtils.emptyIfNull(p.department));
        if (!StringUtils.isBlank(p.jobTitle)) {
            values.put(PersonListDBInfo.jobTitle, StringUtils.emptyIfNull(p.jobTitle));
        }
        values.put(PersonListDBInfo.photoId, StringUtils.emptyIfNull(p.photoId));
        values.put(PersonListDBInfo.photoUrl, StringUtils.emptyIfNull(p.photoUrl));
        values.put(PersonListDBInfo.hasOpened, p.hasOpened);
        if (!StringUtils.isBlank(p.clientId))
            values.put(PersonListDBInfo.clientId, p.clientId);
        values.put(PersonListDBInfo.menu, StringUtils.emptyIfNull(p.menuStr));
        values.put(PersonListDBInfo.note, StringUtils.emptyIfNull(p.note));
        values.put(PersonListDBInfo.subscribe, p.subscribe);
        values.put(PersonListDBInfo.share, p.share);
        // With resetStatus false, extstatus is missing from the map, so an update keeps the stored
        // value and an insert leaves the column NULL.
        if (resetStatus) {
            values.put(PersonListDBInfo.extstatus, p.extstatus);
        }

        values.put(PersonListDBInfo.status, p.status);
        values.put(PersonListDBInfo.fold, p.fold);
        values.put(PersonListDBInfo.manager, p.manager);
        values.put(PersonListDBInfo.reply, p.reply);
        values.put(PersonListDBInfo.canUnsubscribe, p.canUnsubscribe);
        values.put(PersonListDBInfo.activeTime, p.activeTime);
        values.put(PersonListDBInfo.greeted, p.greeted);
        values.put(PersonListDBInfo.oid, p.oid);
        values.put(PersonListDBInfo.eid, p.eid);
        values.put(PersonListDBInfo.gender, p.gender);
        values.put(PersonListDBInfo.friendRemarks, p.friendRemarks);
        if (!StringUtils.isBlank(p.lastUseTime)) {
            values.put(PersonListDBInfo.lastUseTime, p.lastUseTime);
        }

        values.put(PersonListDBInfo.remindRegisterTime, p.remindRegisterTime);
        values.put(PersonListDBInfo.remark_name, p.remark_name);
        values.put(PersonListDBInfo.remark_companyname, p.remark_companyname);
        values.put(PersonListDBInfo.remark, p.remark);
        values.put(PersonListDBInfo.company, p.company);

        // TextUtils.isEmpty checks only for null or length 0, so a status made of spaces is still
        // written.
        if(!TextUtils.isEmpty(p.workStatus)) {
            values.put(PersonListDBInfo.workStatus, p.workStatus);
        }

        return values;
    }

    /**
     * Records the last message time for one-to-one chats. Each group with groupType 1 and at least
     * one participant yields a row of just personId (the first participant) and lastUseTime, which
     * bulkUpdateALL then updates or inserts. Other groups and groups with no participants are
     * skipped.
     */
    public void bulkUpdateSinglePerson(List<Group> groups, boolean ifOuter) {
        if (groups == null || groups.isEmpty()) {
            return;
        }

        List<ContentValues> all = new ArrayList<ContentValues>();
        for (Group group : groups) {
            if (group.groupType == 1) {//单聊
                ContentValues values = new ContentValues();
                if (group.paticipantIds == null || group.paticipantIds.isEmpty()) {
                    continue;
                }
                // For a one-to-one group the first participant id is taken as the other person, so
                // that row's lastUseTime gets the group's last send time.
                values.put(PersonListDBInfo.personId, group.paticipantIds.get(0));
                values.put(PersonListDBInfo.lastUseTime, group.lastMsgSendTime);
                all.add(values);
            }
        }
        try { // 批量更新
            bulkUpdateALL(all, true, ifOuter);
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        }
    }

    public void bulkUpdatePersonList(List<PersonDetail> persons, boolean ifOuter) {
        bulkUpdatePersonList(persons, false, ifOuter);
    }

    /**
     * Updates each person one by one outside any transaction. Persons whose update changed no row
     * are collected, inserted together in one transaction, and then a SyncPersonEvent is posted.
     * With isFromAddGroupUser the update only checks whether the row exists, so existing rows keep
     * their stored data and only new persons are written in full. Null or empty input returns
     * before any event is posted.
     */
    public void bulkUpdatePersonList(List<PersonDetail> persons, boolean isFromAddGroupUser, boolean ifOuter) {

        if (persons == null || persons.isEmpty()) {
            return;
        }
        ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (PersonDetail p : persons) {
            int ret = isFromAddGroupUser ? updateFromAddGroupUser(p, ifOuter) : update(p, ifOuter);
            if (ret == 0) {
                if (isFromAddGroupUser) {
                    // New persons coming from a group add get their avatar URL built from wbUserId
                    // before insertion, replacing whatever photoUrl they carried.
                    p.photoUrl = ImageLoaderUtils.getPersonAvatarUrl(p.wbUserId);
                }
                final ContentValues values = getContentValues(p);
                contentValues.add(values);
            }
        }
        // If an insert throws, the exception leaves this method after endTransaction without
        // setTransactionSuccessful having run, and the event below is not posted.
        Database db = getCurrentDB(ifOuter, true);
        try {
            db.beginTransaction();
            for (ContentValues v : contentValues) {
                db.insert(PersonListDBInfo.TABLE_NAME, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Posted even when every person already existed and nothing was inserted.
        BusProvider.postOnMain(new SyncPersonEvent());
    }

    /**
     * Writes a batch of prepared rows in one transaction. With beforeUpdate each row is updated by
     * personId and inserted only when no row matched; otherwise each row is inserted directly. Any
     * exception is logged and not rethrown, and setTransactionSuccessful is skipped, so the batch
     * is ended without being marked successful.
     */
    public void bulkUpdateALL(List<ContentValues> all, boolean beforeUpdate, boolean ifOuter) {
        if (all == null || all.size() == 0) {
            // 没有人员 不往下走
            return;
        }

        final long start = System.currentTimeMillis();

        Database db = getCurrentDB(ifOuter, true);
        try {
            db.beginTransaction();
            // Each ContentValues passed in is changed in place: sychFlag=1 is added, so the
            // caller's objects carry that column afterwards.
            for (ContentValues v : all) {
                // 同步成功
                v.put(PersonListDBInfo.sychFlag, 1);
                String personId = v.getAsString(PersonListDBInfo.personId);
                if (beforeUpdate) { // 更新前的插入
                    int updateCount = db.update(PersonListDBInfo.TABLE_NAME,
                            v, PersonListDBInfo.personId + "=?",
                            new String[]{personId});
                    if (updateCount == 0) {
                        // 一条都没有更新 就插入
                        db.insert(PersonListDBInfo.TABLE_NAME, null, v);
                    }
                } else { // 默认是insert
                    db.insert(PersonListDBInfo.TABLE_NAME, null, v);
                }
            }

            // Reached only when every row in the batch has been written without throwing.
            db.setTransactionSuccessful();
            YZJLog.t(TAG);
            YZJLog.v("XTPersonDataHelper", "bulkUpdateALL == " + (System.currentTimeMillis() - start) + " ms");

        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e("bulkUpdateALL-->PersonDetail", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Counts every row in the selected table, whatever its flags or id prefix. Returns 0 when the
     * query throws.
     */
    public int getPersonCount(boolean ifOuter) {
        int i = 0;

        Database db = getCurrentDB(ifOuter, false);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT count(*) AS rows FROM " + PersonListDBInfo.TABLE_NAME, null);
            cursor.moveToFirst();
            // The count is read through the "rows" alias given in the SQL above.
            return cursor.getInt(cursor.getColumnIndex("rows"));
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return i;
    }

    /**
     * 插入默认信任域的的人员
     *
     * @param all
     */
    public void bulkUpdateALLExtrFs(List<ContentValues> all) {
        // Upserts prepared rows into the global database through bulkUpdateALL with beforeUpdate
        // set. Null or empty input is ignored, and failures are logged, not thrown.
        if (all == null || all.size() == 0) {
            // 没有人员 不往下走
            return;
        }
        try {
            // 批量更新
            bulkUpdateALL(all, true, true);
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e("bulkUpdateALL-->PersonDetail", e.getMessage());
        }
    }

    /**
     * ifOuter true selects GlobalDatabase and false selects PersonalDatabase; ifWrite does not
     * take part in the choice.
     */
    private Database getCurrentDB(boolean ifOuter, boolean ifWrite) {
        return ifOuter ? GlobalDatabase.getDB() : PersonalDatabase
                .getDB();
    }

    /**
     * Asks the selected database for the name of its row id column, which getPersonDetail(int) and
     * the getIdBy* queries use to select or return row ids.
     */
    private String getIdColumnName(boolean ifOuter) {
        return ifOuter ? GlobalDatabase.getDB().getIdColumnName()
                : PersonalDatabase.getDB()
                        .getIdColumnName();
    }

    /**
     * Upserts one person and, when the person already existed locally, also refreshes the outer
     * copy (see the two-argument form).
     */
    public void insertOrUpdate(PersonDetail p) {
        insertOrUpdate(p, true);
    }

    /**
     * Builds the same column set as getContentValues with resetStatus true, then routes by the id
     * suffix, not by a caller flag. A row is updated in place or inserted when none matched. When
     * an existing non-outer person was updated and insertExtCacheItem is set, the same data is
     * also written to the global database under the id from Me.getExtId. Exceptions are logged,
     * not thrown.
     */
    public void insertOrUpdate(PersonDetail p, boolean insertExtCacheItem) {
        try {
            boolean ifOuter = true;
            String tmpPid = p.id;
            ContentValues values = new ContentValues();
            values.put(PersonListDBInfo.personId, StringUtils.emptyIfNull(p.id));
            values.put(PersonListDBInfo.wbUserId, StringUtils.emptyIfNull(p.wbUserId));
            values.put(PersonListDBInfo.name, StringUtils.emptyIfNull(p.name).trim());
            if (!StringUtils.isBlank(p.pinyin)) {
                values.put(PersonListDBInfo.pinyin, StringUtils.emptyIfNull(p.pinyin).trim());
            }
            values.put(PersonListDBInfo.defaultPhone, StringUtils.emptyIfNull(p.defaultPhone));
            values.put(PersonListDBInfo.department, StringUtils.emptyIfNull(p.department));
            if (!StringUtils.isBlank(p.jobTitle)) {
                values.put(PersonListDBInfo.jobTitle, StringUtils.emptyIfNull(p.jobTitle));
            }
            values.put(PersonListDBInfo.photoId, StringUtils.emptyIfNull(p.photoId));
            values.put(PersonListDBInfo.photoUrl, StringUtils.emptyIfNull(p.photoUrl));
            values.put(PersonListDBInfo.hasOpened, p.hasOpened);

            values.put(PersonListDBInfo.status, p.status);
            if (!StringUtils.isBlank(p.clientId))
                values.put(PersonListDBInfo.clientId, p.clientId);
            values.put(PersonListDBInfo.menu, StringUtils.emptyIfNull(p.menuStr));
            values.put(PersonListDBInfo.note, StringUtils.emptyIfNull(p.note));
            values.put(PersonListDBInfo.subscribe, p.subscribe);
            values.put(PersonListDBInfo.share, p.share);
            values.put(PersonListDBInfo.extstatus, p.extstatus);
            values.put(PersonListDBInfo.fold, p.fold);
            values.put(PersonListDBInfo.manager, p.manager);
            values.put(PersonListDBInfo.reply, p.reply);
            values.put(PersonListDBInfo.canUnsubscribe, p.canUnsubscribe);
            values.put(PersonListDBInfo.activeTime, p.activeTime);
            values.put(PersonListDBInfo.greeted, p.greeted);
            values.put(PersonListDBInfo.oid, p.oid);
            values.put(PersonListDBInfo.eid, p.eid);
            values.put(PersonListDBInfo.gender, p.gender);
            values.put(PersonListDBInfo.friendRemarks, p.friendRemarks);
            values.put(PersonListDBInfo.remindRegisterTime, p.remindRegisterTime);
            values.put(PersonListDBInfo.remark_name, p.remark_name);
            values.put(PersonListDBInfo.remark_companyname, p.remark_companyname);
            values.put(PersonListDBInfo.remark, p.remark);
            values.put(PersonListDBInfo.company, p.company);
            if (!StringUtils.isBlank(p.lastUseTime)) {
                values.put(PersonListDBInfo.lastUseTime, p.lastUseTime);
            }
            // Overrides the initial true: only an id ending in OUTER_ENDING goes to the global
            // database, and a null id goes to the personal one.
            ifOuter = (p.id != null) && (p.id.endsWith(MelvenixConfiguration.OUTER_ENDING));
            int updateCount = getCurrentDB(ifOuter, true).update(
                    PersonListDBInfo.TABLE_NAME, values, PersonListDBInfo.personId
                            + "=?",
                    new String[]{p.id});
            if (updateCount == 0) {
                // On insert, personId is reset to the raw p.id, so a null id is stored as null
                // instead of the "" put in the map above.
                values.put(PersonListDBInfo.personId, p.id);
                getCurrentDB(ifOuter, true).insert(
                        PersonListDBInfo.TABLE_NAME, "", values);
            } else {
                // The outer copy is refreshed only after an update of an existing local row, never
                // after an insert, and only for ids without the outer suffix.
                if (insertExtCacheItem && p.id != null && !p.id.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
                    // p.id is temporarily switched to the outer id so that updateNoExtStatus
                    // writes under that key. This update never inserts, so nothing happens when
                    // the global database has no such row yet.
                    p.id = Me.getExtId(p.wbUserId); // 放入信任域
                    if (!TextUtils.isEmpty(p.id)) {
                        updateNoExtStatus(p, true);
                    }
                }
            }
            // Puts the caller's id back, undoing the swap made for the outer write.
            p.id = tmpPid;
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e("insertOrUpdate-->PersonDetail", "" + e.getMessage());
        }
    }


    /**
     * Routes by the id suffix like insertOrUpdate and sets only lastUseTime; no row is created if
     * the id is absent.
     */
    public void updateLastUseTimeById(String personId, String lastUseTime) {
        boolean ifOuter = (personId != null) && (personId.endsWith(MelvenixConfiguration.OUTER_ENDING));
        getCurrentDB(ifOuter, true).execSQL("update " + PersonListDBInfo.TABLE_NAME + " set " + PersonListDBInfo.lastUseTime + "=? where " + PersonListDBInfo.personId + "=?",
                new Object[]{lastUseTime, personId});
    }

    /**
     * 同步人员列表中的工作状态
     * @param userStatuses
     */
    public void updateWorkStatusById(List<UserStatus> userStatuses) {
        // Applies a batch of work statuses in one transaction on the personal database. The
        // current user's status is also pushed into Me, then each person's work_status is updated,
        // or a row holding just personId and work_status is inserted when none exists. Null or
        // empty input does nothing.
        if(userStatuses != null && userStatuses.size() > 0) {
            Database db = getCurrentDB(false, true);
            try {
                db.beginTransaction();
                for (UserStatus userStatus : userStatuses) {
                    // Me is updated before the database write, so it keeps the new status even if
                    // the database part throws later.
                    if(TextUtils.equals(userStatus.personId, Me.get().id)) {
                        Me.get().setWorkStatus(userStatus.status);
                    }
                    ContentValues cv = new ContentValues();
                    cv.put(PersonListDBInfo.personId, userStatus.personId);
                    cv.put(PersonListDBInfo.workStatus, userStatus.status);
                    int count = db.update(PersonListDBInfo.TABLE_NAME, cv,
                            PersonListDBInfo.personId + " = ?", new String[]{userStatus.personId});
                    if (count == 0) { // 一条都没有更新 就插入
                        db.insert(PersonListDBInfo.TABLE_NAME, null, cv);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception ignored) {
            } finally {
                db.endTransaction();
            }
        }
    }


    /**
     * Takes the first row with this exact phone from the database chosen by isExtraF, or null when
     * none matches or the read fails.
     */
    private PersonDetail queryPersonByPhone(boolean isExtraF, String phone) {
        boolean ifOuter = isExtraF;
        Cursor cursor = null;
        try {
            cursor = getCurrentDB(ifOuter, false).query(
                    PersonListDBInfo.TABLE_NAME, null,
                    PersonListDBInfo.defaultPhone + "=?",
                    new String[]{phone}, null, null, null);
            cursor.moveToFirst();

            return getPersonDetail(cursor);

        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return null;
    }

    public boolean isPhoneInExtraFs(boolean isExtraF, String phone) {
        PersonDetail p = queryPersonByPhone(isExtraF, phone);
        // Only the first row carrying the phone is checked. For example, if two rows share it and
        // the first has extstatus 0, the result is false even when the second has 1.
        return p != null && p.extstatus == 1 ? true : false;
    }

    /**
     * 清除没有成为外部好友的台头
     */
    public void clearExtUnFriends(List<String> ids, boolean ifOuter) {
        // Deletes, from the chosen database, rows whose personId is in ids and whose extstatus is
        // not 1, issuing one DELETE per chunk of MAX_SQL_ARGS ids. In SQL a NULL extstatus makes
        // "<> 1" unknown, so such rows are kept.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        Database db = getCurrentDB(ifOuter, true);
        for (int start = 0; start < ids.size(); start += MAX_SQL_ARGS) {
            List<String> part = ids.subList(start, Math.min(start + MAX_SQL_ARGS, ids.size()));
            String selection = PersonListDBInfo.extstatus + "<> 1 and " + PersonListDBInfo.personId + " in (" + sqlPlaceholders(part.size()) + ")";
            db.delete(PersonListDBInfo.TABLE_NAME, selection, part.toArray(new String[part.size()]));
        }

    }

    /**
     * Builds count comma-separated placeholders: 3 gives "?,?,?", 1 gives "?", and 0 gives "".
     */
    private static String sqlPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Parses a comma-separated value list into plain strings. Each item is trimmed, quotes around
     * it are removed and doubled quotes inside are unescaped, empty items are dropped, and
     * duplicates keep their first position. For example, "'138', \"139\" ,140,'138',,'a''b'" gives
     * [138, 139, 140, a'b]. A lone quote character is shorter than 2 and is kept as it is.
     */
    private static List<String> splitSqlValueList(String values) {
        Set<String> result = new LinkedHashSet<String>();
        if (values != null) {
            for (String item : values.split(",")) {
                String v = item.trim();
                if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                    result.add(v.substring(1, v.length() - 1).replace("''", "'"));
                } else if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    result.add(v.substring(1, v.length() - 1).replace("\"\"", "\""));
                } else if (v.length() > 0) {
                    result.add(v);
                }
            }
        }
        return new ArrayList<String>(result);
    }

    /**
     * Number of global rows with extstatus 1. It is -1 both when none match, because moveToFirst
     * then fails, and when the query throws, never 0.
     */
    public int getExtFriendsCount() {
        int numRows = -1;
        Cursor cursor = null;
        try {
            boolean ifOuter = true;
            cursor = getCurrentDB(ifOuter, false).query(
                    PersonListDBInfo.TABLE_NAME, null,
                    PersonListDBInfo.extstatus + "=1",
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                numRows = cursor.getCount();

            }
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return numRows;
    }

    /**
     * 得到所有的外部好友
     *
     * @return
     */
    public List<PersonDetail> getAllExtFriends() {
        // Scans every global row and keeps those for which isExtFriend holds. The result is null
        // when the table is empty or the query fails, and an empty list when rows exist but none
        // qualify.
        List<PersonDetail> rtn = null;
        Cursor cursor = null;
        try {
            cursor = getCurrentDB(true, false).query(
                    PersonListDBInfo.TABLE_NAME, null, null,
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int numRows = cursor.getCount();
                rtn = new ArrayList<PersonDetail>(numRows);
                for (int i = 0; i < numRows; i++) {
                    PersonDetail pd = getPersonDetail(cursor);
                    if (pd.isExtFriend()) {
                        rtn.add(pd);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return rtn;
    }

    /**
     * 通过手机搜好友,或者通过拼音
     *
     * @param key
     * @return
     */
    public List<PersonDetail> getExtFriendsByPhoneAndPinyin(String key) {
        // Searches outer persons by a substring of the phone or of the pinyin with its spaces
        // removed, sorted by pinyin, keeping only those for which isExtFriend holds. key must be
        // non-null because the replace runs before the try.
        List<PersonDetail> rtn = null;
        Cursor cursor = null;
        // Spaces are stripped from both sides, so "zhang san" matches stored pinyin "zhang san"
        // and phone text alike once both are compared without spaces.
        key = key.replace(" ", "");
        try {
            boolean ifOuter = true;
            // Both placeholders get the same "%key%" pattern, so "138" matches any phone or
            // space-stripped pinyin containing 138.
            String[] selectionArgs = {"%" + key + "%", "%" + key + "%"};
            cursor = getCurrentDB(ifOuter, false).query(PersonListDBInfo.TABLE_NAME, null, PersonListDBInfo.defaultPhone + " like ? or "
                            + "trim(replace(" + PersonListDBInfo.pinyin + ",' ','')) like ?", selectionArgs, null, null,
                    PersonListDBInfo.pinyin + " asc");
            if (cursor != null && cursor.moveToFirst()) {
                int numRows = cursor.getCount();

                rtn = new ArrayList<PersonDetail>(numRows);

                for (int i = 0; i < numRows; i++) {
                    PersonDetail pd = getPersonDetail(cursor);
                    if (pd.isExtFriend()) {
                        rtn.add(pd);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return rtn;
    }

    /**
     * Substring match on name in the global database, after removing spaces from the query only
     * (stored names keep theirs), sorted by pinyin and filtered by isExtFriend. An empty name
     * returns null.
     */
    public List<PersonDetail> getExtFriendsByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        List<PersonDetail> rtn = null;
        Cursor cursor = null;
        name = name.replace(" ", "");
        try {
            boolean ifOuter = true;
            String[] selectionArgs = {"%" + name + "%"};
            cursor = getCurrentDB(ifOuter, false).query(PersonListDBInfo.TABLE_NAME, null, PersonListDBInfo.name + " like ?", selectionArgs, null, null,
                    PersonListDBInfo.pinyin + " asc");
            if (cursor != null && cursor.moveToFirst()) {
                int numRows = cursor.getCount();

                rtn = new ArrayList<PersonDetail>(numRows);

                for (int i = 0; i < numRows; i++) {
                    PersonDetail pd = getPersonDetail(cursor);
                    if (pd.isExtFriend()) {
                        rtn.add(pd);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return rtn;
    }

    /**
     * Substring match on name in the personal database, sorted by pinyin. The current user,
     * compared through Me.get().id, is left out. An empty name, no match or a failure returns
     * null.
     */
    public List<PersonDetail> getPersonDetailByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        List<PersonDetail> rtn = null;
        Cursor cursor = null;
        name = name.replace(" ", "");
        try {
            String[] selectionArgs = {"%" + name + "%"};
            cursor = getCurrentDB(false, false).query(PersonListDBInfo.TABLE_NAME, null,
                    PersonListDBInfo.name + " like ?",
                    selectionArgs, null, null,
                    PersonListDBInfo.pinyin + " asc");
            if (cursor != null && cursor.moveToFirst()) {
                int numRows = cursor.getCount();

                rtn = new ArrayList<PersonDetail>(numRows);

                for (int i = 0; i < numRows; i++) {
                    PersonDetail pd = getPersonDetail(cursor);
                    if (!TextUtils.equals(pd.id, Me.get().id)) {
                        rtn.add(pd);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return rtn;
    }

    /**
     * Personal counterpart of getExtFriendsByPhoneAndPinyin: same phone or space-stripped pinyin
     * matching and ordering, but instead of the isExtFriend filter it drops only the current user.
     * key must be non-null.
     */
    public List<PersonDetail> getPersonDetailByPhoneAndPinyin(String key) {
        List<PersonDetail> rtn = null;
        Cursor cursor = null;
        key = key.replace(" ", "");
        try {
            String[] selectionArgs = {"%" + key + "%", "%" + key + "%"};
            cursor = getCurrentDB(false, false).query(PersonListDBInfo.TABLE_NAME, null,
                    PersonListDBInfo.defaultPhone + " like ?"
                            + " or "
                            + "trim(replace(" + PersonListDBInfo.pinyin + ",' ','')) like ?",
                    selectionArgs, null, null, PersonListDBInfo.pinyin + " asc");
            if (cursor != null && cursor.moveToFirst()) {
                int numRows = cursor.getCount();

                rtn = new ArrayList<PersonDetail>(numRows);

                for (int i = 0; i < numRows; i++) {
                    PersonDetail pd = getPersonDetail(cursor);
                    if (!TextUtils.equals(pd.id, Me.get().id)) {
                        rtn.add(pd);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return rtn;
    }

    /**
     * Outer persons whose space-stripped pinyin contains the key, ordered by pinyin and filtered
     * by isExtFriend; pinyin must be non-null.
     */
    public List<PersonDetail> getExtFriendsByPinyin(String pinyin) {
        List<PersonDetail> rtn = null;
        Cursor cursor = null;
        pinyin = pinyin.replace(" ", "");
        try {
            boolean ifOuter = true;
            String[] selectionArgs = {"%" + pinyin + "%"};
            cursor = getCurrentDB(ifOuter, false).query(PersonListDBInfo.TABLE_NAME, null, "trim(replace(" + PersonListDBInfo.pinyin + ",' ','')) like ?", selectionArgs,
                    null, null, PersonListDBInfo.pinyin + " asc");
            if (cursor != null && cursor.moveToFirst()) {
                int numRows = cursor.getCount();

                rtn = new ArrayList<PersonDetail>(numRows);

                for (int i = 0; i < numRows; i++) {
                    PersonDetail pd = getPersonDetail(cursor);
                    if (pd.isExtFriend()) {
                        rtn.add(pd);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return rtn;
    }

    /**
     * Most recently used outer persons. Rows with a lastUseTime are ordered by that text
     * descending and cut to limit before the isExtFriend filter, so fewer than limit entries can
     * come back. Because the column is TEXT, the order follows string comparison.
     */
    public List<PersonDetail> getRecentExtFriend(int limit) {
        List<PersonDetail> rtn = null;
        Cursor cursor = null;
        try {
            boolean ifOuter = true;
            cursor = getCurrentDB(ifOuter, false).query(
                    PersonListDBInfo.TABLE_NAME, null,
                    PersonListDBInfo.lastUseTime + " is not null",
                    null, null, null, PersonListDBInfo.lastUseTime + " DESC limit " + String.valueOf(limit));
            if (cursor != null && cursor.moveToFirst()) {
                int numRows = cursor.getCount();

                rtn = new ArrayList<PersonDetail>(numRows);

                for (int i = 0; i < numRows; i++) {
                    PersonDetail pd = getPersonDetail(cursor);
                    if (pd.isExtFriend()) {
                        rtn.add(pd);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }

        return rtn;
    }

    /**
     * @param personDetails 影响的参与者信息
     * @return
     */
    private static List<String> getWbUserIdWithComma(List<PersonDetail> personDetails) {
        // Turns participants into SQL literal lists of wbUserIds for an IN clause. An outer person
        // without a wbUserId falls back to getExtPersonWbUserId, and persons still lacking one are
        // skipped. Up to 50 persons give a single list. Larger inputs are cut every 50 positions,
        // null entries included, so 120 persons give lists for positions 0-49, 50-99 and 100-119.
        if (personDetails == null || personDetails.isEmpty()) {
            return null;
        }
        List<String> strInsList = new ArrayList<String>();
        String strIns = null;

        //加了OOM处理：有100人，将100人拆成2波，每波50人
        StringBuffer sb = new StringBuffer();
        boolean isTooLarge = false;
        if (personDetails.size() > 50) {
            isTooLarge = true;
        }
        String wbUserId;
        if (!isTooLarge) {
            PersonDetail item = null;
            for (int i = 0; i < personDetails.size(); i++) {
                item = personDetails.get(i);
                if (item != null) {
                    wbUserId = item.wbUserId;
                    if (VerifyTools.isEmpty(wbUserId) && item.isExtPerson()) {//外部人员
                        wbUserId = item.getExtPersonWbUserId();

                    }
                    if (!VerifyTools.isEmpty(wbUserId)) {
                        // Each id is wrapped in single quotes with inner quotes doubled, so O'Neil
                        // becomes 'O''Neil' and stays one SQL string literal.
                        sb.append("'" + wbUserId.replace("'", "''") + "'");
                        sb.append(",");
                    }
                }
            }
            if (sb.length() > 0) {
                // Drops the trailing comma left by the loop: "'a','b'," becomes "'a','b'".
                strIns = sb.substring(0, sb.length() - 1);
            }
            strInsList.add(strIns);
        } else {
            int count = 0;
            PersonDetail item = null;
            for (int i = 0; i < personDetails.size(); i++) {
                count++;
                item = personDetails.get(i);
                if (item != null) {
                    wbUserId = item.wbUserId;
                    if (VerifyTools.isEmpty(wbUserId) && item.isExtPerson()) {//外部人员
                        wbUserId = item.getExtPersonWbUserId();
                    }
                    if (!VerifyTools.isEmpty(wbUserId)) {
                        sb.append("'" + wbUserId.replace("'", "''") + "'");
                        sb.append(",");
                    }
                    // The current chunk is flushed either when it reaches 50 positions or when the
                    // last position is reached. With exactly 100 persons both flushes happen in
                    // the else branch, at positions 49 and 99.
                    if (count < 50) {
                        if (i == personDetails.size() - 1) {
                            if (sb.length() > 0) {
                                strIns = sb.substring(0, sb.length() - 1);
                            }
                            strInsList.add(strIns);
                        }
                    } else {
                        if (sb.length() > 0) {
                            strIns = sb.substring(0, sb.length() - 1);
                        }
                        strInsList.add(strIns);
                        // A fresh buffer and count start the next chunk, so no id appears in two
                        // lists.
                        sb = new StringBuffer();
                        count = 0;
                    }
                }
            }
        }
        return strInsList;
    }

    /**
     * 通过wbUserIds得到具体外部标识
     *
     * @param group
     * @return
     */
    public HashMap<String, ExtFlagBean> loadPaticipantExtFlag(Group group) {
        // Maps wbUserId to an ExtFlagBean for the group's participants whose status has bit 1 set
        // in the personal database. Participants are loaded through
        // XTMessageDataHelper.loadPaticipant when the group has none, then queried one list of up
        // to 50 ids at a time. A null group, no id lists, or any failing chunk returns null,
        // discarding entries already gathered.
        if (group == null) {
            return null;
        }

        HashMap<String, ExtFlagBean> maps = new HashMap<String, ExtFlagBean>();

        Cursor c = null;
        if (group.paticipant == null || group.paticipant.isEmpty()) {
            XTMessageDataHelper.loadPaticipant(group);
        }

        List<String> strInsList = getWbUserIdWithComma(group.paticipant);

        if (strInsList == null)
            return null;


        for (String strIns : strInsList) {
            try {
                // Column order in this select fixes the indexes read below: 0 wbUserId, 1
                // personId, 2 work_status, 3 name.
                String sql = "select wbUserId, personId, work_status,name from  " + PersonListDBInfo.TABLE_NAME + " where (" + PersonListDBInfo.status + "&1)"
                        + "==1 " + "and " + PersonListDBInfo.wbUserId + " in (" + strIns + ")";

                c = getCurrentDB(false, false).rawQuery(sql, null);

                ExtFlagBean flagBean;

                int numRows = c.getCount();

                c.moveToFirst();
                for (int i = 0; i < numRows; ++i) {
                    // 缺少 wbUserId 或 personId 的行跳过
                    if (c.getString(0) != null && c.getString(1) != null) {
                        flagBean = new ExtFlagBean();
                        flagBean.wbUserId = c.getString(0);
                        flagBean.personId = c.getString(1);
                        flagBean.workStatus = c.getString(2);
                        // The person's name column is what fills teamName.
                        flagBean.teamName = c.getString(3);
                        // Keyed by wbUserId, so a later row with the same wbUserId replaces the
                        // earlier bean.
                        maps.put(c.getString(0), flagBean);
                    }
                    c.moveToNext();
                }
            } catch (Exception e) {
                YZJLog.t(TAG);
                YZJLog.e(e.getMessage());
                return null;
            } finally {
                AndroidUtils.closeQuietly(c);
            }
        }

        return maps;
    }

    /**
     * First personId whose name equals the argument exactly in the personal database; null for an
     * empty name, no match or a failure.
     */
    public String getPersonIdByName(String name) {
        String s = null;
        if (!TextUtils.isEmpty(name)) {
            boolean ifOuter = false;
            Cursor cursor = null;
            try {
                cursor = getCurrentDB(ifOuter, false).query(PersonListDBInfo.TABLE_NAME,
                        new String[]{PersonListDBInfo.personId},
                        PersonListDBInfo.name + "=?", new String[]{name}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    s = cursor.getString(0);
                }
            } catch (Exception e) {
                YZJLog.v("PersonCacheItem", e.getMessage(), e);
            } finally {
                AndroidUtils.closeQuietly(cursor);
            }
        }
        return s;
    }

    /**
     * Lookup by the database's own row id column in the personal database, as returned by the
     * getIdBy* methods; null when absent.
     */
    public PersonDetail getPersonDetail(int id) {
        PersonDetail rtn = null;

        Cursor cursor = null;
        try {
            cursor = getCurrentDB(false, false).query(
                    PersonListDBInfo.TABLE_NAME,
                    null,
                    getIdColumnName(false) + "=?",
                    new String[]{"" + id}, null, null, null);
            cursor.moveToFirst();

            int numRows = cursor.getCount();

            if (numRows > 0) {
                rtn = getPersonDetail(cursor);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            YZJLog.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }

        return rtn;
    }

    /**
     * First personal row with this wbUserId, or null; outer rows are not searched.
     */
    public PersonDetail getPersonByWbUserId(String wbUserId) {
        PersonDetail rtn = null;

        Cursor cursor = null;
        try {
            cursor = getCurrentDB(false, false).query(
                    PersonListDBInfo.TABLE_NAME,
                    null,
                    PersonListDBInfo.wbUserId + "=?",
                    new String[]{wbUserId}, null, null, null);
            cursor.moveToFirst();

            int numRows = cursor.getCount();

            if (numRows > 0) {
                rtn = getPersonDetail(cursor);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            YZJLog.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }

        return rtn;
    }

    /**
     * Chooses the database from the id suffix and returns the first row with that personId, or
     * null when the id is absent or the read fails.
     */
    public PersonDetail getPersonDetail(String personid) {
        PersonDetail rtn = null;
        boolean ifOuter = personid != null
                && personid.endsWith(MelvenixConfiguration.OUTER_ENDING);

        Cursor cursor = null;
        try {
            cursor = getCurrentDB(ifOuter, false).query(
                    PersonListDBInfo.TABLE_NAME,
                    null,
                    PersonListDBInfo.personId + "=?",
                    new String[]{personid}, null, null, null);


            if (cursor.moveToFirst()) {
                rtn = getPersonDetail(cursor);
            }
        } catch (Exception e) {
            YZJLog.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }

        return rtn;
    }

    /**
     * Routes by the suffix of the oid itself, not of a person id, then returns the first row with
     * that oid or null.
     */
    public PersonDetail getPersonDetailByOpenId(String oid) {
        PersonDetail rtn = null;
        boolean ifOuter = oid != null
                && oid.endsWith(MelvenixConfiguration.OUTER_ENDING);

        Cursor cursor = null;
        try {
            cursor = getCurrentDB(ifOuter, false).query(
                    PersonListDBInfo.TABLE_NAME,
                    null,
                    PersonListDBInfo.oid + "=?",
                    new String[]{oid}, null, null, null);
            cursor.moveToFirst();

            int numRows = cursor.getCount();

            if (numRows > 0) {
                rtn = getPersonDetail(cursor);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            YZJLog.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }

        return rtn;
    }

    /**
     * 在外部群组中插入外部好友
     *
     * @param allPersons
     * @param group
     */
    public void insertExtraFriendsInDB(List<PersonDetail> allPersons, Group group) {
        // For an external group only, gives each non-outer person the id from getPersonExtId and
        // upserts them. The new id is written into the caller's PersonDetail objects and is not
        // restored. Persons already outer and persons whose new id is blank are left out.
        if (group == null || !group.isExtGroup() || allPersons == null) {
            return;
        }
        List<PersonDetail> extraFriends = new ArrayList<PersonDetail>();
        for (PersonDetail personDetail : allPersons) {
            if (!personDetail.isExtPerson()) {
                personDetail.id = personDetail.getPersonExtId(personDetail);
                if (StringUtils.isStickBlank(personDetail.id)) {
                    continue;
                }
                extraFriends.add(personDetail);
            }
        }
        insertOrUpdate(extraFriends);
    }

    /**
     * Upserts each person in turn with the outer copy enabled. The loop stops at the first person
     * for which DfineAction.insertEnable is false, leaving the rest unwritten and skipping the
     * timing log.
     */
    public void insertOrUpdate(List<PersonDetail> all) {
        if (all == null) {
            return;
        }
        long begin = System.currentTimeMillis();
        int len = all.size();
        for (PersonDetail p : all) {
            if (DfineAction.insertEnable) {
                insertOrUpdate(p);
            } else {
                return;
            }
        }
        if (len > 0) {
            YZJLog.i("CACHE", "cache person(" + len + ") use:" + (System.currentTimeMillis() - begin));
        }
    }

    /**
     * Row ids of synced persons (sychFlag 1) with status bit 1 whose name contains word, sorted by
     * name. Ids starting with XT- or with EXT followed by any character are excluded, because '_'
     * in LIKE matches any one character. An empty list means no match or a failure.
     */
    public List<Integer> getIdByName(String word) {
        List<Integer> rtn = new LinkedList<Integer>();

        Cursor cursor = null;
        try {
            cursor = getCurrentDB(false, false).query(
                    PersonListDBInfo.TABLE_NAME,
                    new String[]{getIdColumnName(false)},
                    PersonListDBInfo.sychFlag + "=1 and (" + PersonListDBInfo.status + "&1)==1 and ("
                            + PersonListDBInfo.personId + " not like 'XT-%')"
                            + " and (" + PersonListDBInfo.personId + " not like 'EXT_%')"//非信任域成员
                            + " and " + PersonListDBInfo.name + " like ?", new String[]{"%" + word + "%"},
                    null, null, PersonListDBInfo.name + " asc");
            cursor.moveToFirst();

            int i = 0;
            int numRows = cursor.getCount();
            for (i = 0; i < numRows; i++) {
                int id = cursor.getInt(0);

                rtn.add(id);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            YZJLog.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }

        return rtn;
    }

    /**
     * Same filters and ordering as getIdByName, but the substring is matched against pinyin.
     */
    public List<Integer> getIdByPinYin(String word) {
        List<Integer> rtn = new LinkedList<Integer>();

        Cursor cursor = null;
        try {
            cursor = getCurrentDB(false, false).query(
                    PersonListDBInfo.TABLE_NAME,
                    new String[]{getIdColumnName(false)},
                    PersonListDBInfo.sychFlag + "=1 and (" + PersonListDBInfo.status + "&1)==1 and ("
                            + PersonListDBInfo.personId + " not like 'XT-%')"
                            + " and (" + PersonListDBInfo.personId + " not like 'EXT_%')"//非信任域成员
                            + " and " + PersonListDBInfo.pinyin + " like ?", new String[]{"%" + word + "%"},
                    null, null, PersonListDBInfo.name + " asc");

            cursor.moveToFirst();

            int i = 0;
            int numRows = cursor.getCount();
            for (i = 0; i < numRows; i++) {
                int id = cursor.getInt(0);

                rtn.add(id);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            YZJLog.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }

        return rtn;
    }

    /**
     * Same sync and status filters, substring match on defaultPhone; unlike the name and pinyin
     * variants, no id prefix is excluded and the order is unspecified.
     */
    public List<Integer> getIdByPhonenumber(String word) {
        List<Integer> rtn = new LinkedList<Integer>();

        Cursor cursor = null;
        try {
            cursor = getCurrentDB(false, false).query(
                    PersonListDBInfo.TABLE_NAME,
                    new String[]{getIdColumnName(false)},
                    PersonListDBInfo.sychFlag + "=1 and (" + PersonListDBInfo.status + "&1)==1 and "
                            + PersonListDBInfo.defaultPhone + " like ?", new String[]{"%" + word + "%"}, null, null,
                    null);

            cursor.moveToFirst();

            int i = 0;
            int numRows = cursor.getCount();
            for (i = 0; i < numRows; i++) {
                int id = cursor.getInt(0);

                rtn.add(id);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            YZJLog.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }

        return rtn;
    }

    /**
     * Resolves row ids to personIds through Cache.getPerson, skipping ids it returns null for;
     * null or empty input returns null.
     */
    public List<String> getPersonIdByPids(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }

        List<String> rtn = new ArrayList<String>();

        for (int id : ids) {
            PersonDetail person = Cache.getPerson(id);
            if (person != null) {
                rtn.add(person.id);
            }
        }

        return rtn;
    }

    /**
     * word is a raw selection clause with exactly one '?' that wordValue fills, for example
     * "personId=?"; every matching personal row is returned, or an empty list on failure.
     */
    public List<PersonDetail> getByPerson(String word, String wordValue) {
        List<PersonDetail> rtn = new LinkedList<PersonDetail>();

        Cursor cursor = null;
        try {
            cursor = getCurrentDB(false, false).query(
                    PersonListDBInfo.TABLE_NAME, null,
                    word, new String[]{wordValue}, null, null, null);

            cursor.moveToFirst();

            int i = 0;
            int numRows = cursor.getCount();
            for (i = 0; i < numRows; i++) {
                PersonDetail pd = getPersonDetail(cursor);

                rtn.add(pd);

                cursor.moveToNext();
            }

        } catch (Exception e) {
            YZJLog.v("PersonCacheItem", "getByPerson:" + e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }

        return rtn;
    }

    /**
     * Looks up persons whose defaultPhone is in the mobiles list, in the database chosen by
     * personId's suffix. The list is parsed by splitSqlValueList and queried in chunks of
     * MAX_SQL_ARGS, and all matches are collected in order. A null personId throws inside the try
     * and yields an empty list.
     */
    public List<PersonDetail> getPersonsByMobiles(String personId, String mobiles) {
        List<PersonDetail> rtn = new ArrayList<PersonDetail>();

        Cursor cursor = null;
        List<String> mobileList = splitSqlValueList(mobiles);
        try {
            boolean isExternal = personId.endsWith(MelvenixConfiguration.OUTER_ENDING);
            // Runs zero times when mobiles parses to nothing, returning the empty list.
            for (int start = 0; start < mobileList.size(); start += MAX_SQL_ARGS) {
                List<String> part = mobileList.subList(start, Math.min(start + MAX_SQL_ARGS, mobileList.size()));
                String selection = PersonListDBInfo.defaultPhone + " in (" + sqlPlaceholders(part.size()) + ")";
                cursor = getCurrentDB(isExternal, false).query(
                        PersonListDBInfo.TABLE_NAME, null,
                        selection, part.toArray(new String[part.size()]), null, null, null);

                cursor.moveToFirst();

                int i = 0;
                int numRows = cursor.getCount();
                for (i = 0; i < numRows; i++) {
                    PersonDetail pd = getPersonDetail(cursor);

                    rtn.add(pd);

                    cursor.moveToNext();
                }
                // Each chunk's cursor is closed and cleared here, so the finally block only has to
                // close one still open after an exception.
                AndroidUtils.closeQuietly(cursor);
                cursor = null;
            }

        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }

        return rtn;
    }

    /**
     * One query per oid, keeping only the first match; an oid whose lookup fails is skipped, not
     * fatal. A null list returns null, and an empty list returns an empty one.
     */
    public LinkedList<PersonDetail> getPersonsByOids(List<String> oids) {

        LinkedList<PersonDetail> rtn = null;
        if (oids != null) {

            rtn = new LinkedList<PersonDetail>();

            Cursor cursor = null;
            for (int i = 0; i < oids.size(); i++) {
                try {
                    cursor = getCurrentDB(false, false).query(
                            PersonListDBInfo.TABLE_NAME, null,
                            PersonListDBInfo.oid + "=?",
                            new String[]{oids.get(i)}, null, null, null);
                    cursor.moveToFirst();

                    int numRows = cursor.getCount();

                    if (numRows > 0) {
                        PersonDetail pd = getPersonDetail(cursor);
                        rtn.add(pd);
                        cursor.moveToNext();
                    }

                } catch (Exception e) {
                    YZJLog.v("PersonCacheItem", "getByPerson:" + e.getMessage(), e);
                } finally {
                    AndroidUtils.closeQuietly(cursor);
                }
            }
        }
        return rtn;
    }

    /**
     * Looks up each id through getPersonDetail(String), so each is routed by its own suffix; ids
     * with no row are skipped. Ids must not be null.
     */
    public LinkedList<PersonDetail> getPersonsByIds(List<String> Ids) {
        LinkedList<PersonDetail> rtn = new LinkedList<PersonDetail>();
        for (String id : Ids) {
            PersonDetail personDetail = getPersonDetail(id);
            if (personDetail != null) {
                rtn.add(personDetail);
            }
        }
        return rtn;
    }

    /**
     * Looks up each wbUserId in the personal database only, skipping misses.
     */
    public LinkedList<PersonDetail> getPersonsByWbUserIds(List<String> wbUserIds) {
        LinkedList<PersonDetail> rtn = new LinkedList<PersonDetail>();
        for (String id : wbUserIds) {
            PersonDetail personDetail = getPersonByWbUserId(id);
            if (personDetail != null) {
                rtn.add(personDetail);
            }
        }
        return rtn;
    }

    /**
     * As getPersonsByIds, but also drops persons for which isAcitived is false.
     */
    public LinkedList<PersonDetail> getPersonsByIdsWithoutDismission(List<String> Ids) {
        LinkedList<PersonDetail> rtn = new LinkedList<PersonDetail>();
        for (String id : Ids) {
            PersonDetail personDetail = getPersonDetail(id);
            if (personDetail != null && personDetail.isAcitived()) {
                rtn.add(personDetail);
            }
        }
        return rtn;
    }

    /**
     * Resolves ids in the order given. An id that isCurrentMe accepts is looked up as Me.get().id
     * when the group is external, and as the id itself otherwise. Missing persons are added as
     * null, not skipped, so the result always has one entry per id.
     */
    public LinkedList<PersonDetail> getPersonsByIdsInGroup(Group group, List<String> Ids) {
        LinkedList<PersonDetail> rtn = new LinkedList<PersonDetail>();

        for (String id : Ids) {
            if (Me.get().isCurrentMe(id)) {
                if (group.isExtGroup()) {
                    rtn.add(getPersonDetail(Me.get().id));
                } else {
                    rtn.add(getPersonDetail(id));
                }
            } else {
                rtn.add(getPersonDetail(id));
            }
        }

        return rtn;
    }

    /**
     * Up to count personal rows with status bit 1, latest activeTime first. Null if the query
     * throws before the list is created.
     */
    public List<PersonDetail> getPersonsNewToGreet(int count) {
        List<PersonDetail> rtn = null;

        Cursor cursor = null;
        try {
            cursor = getCurrentDB(false, false).rawQuery(
                    "select * from " + PersonListDBInfo.TABLE_NAME + " where " + PersonListDBInfo.status + " & 1=1 order by " + PersonListDBInfo.activeTime + " desc limit " + count, null);

            cursor.moveToFirst();
            rtn = new LinkedList<PersonDetail>();

            int i = 0;
            int numRows = cursor.getCount();
            for (i = 0; i < numRows; i++) {
                PersonDetail pd = getPersonDetail(cursor);

                rtn.add(pd);

                cursor.moveToNext();
            }

        } catch (Exception e) {
            YZJLog.v("PersonCacheItem", "getByPerson:" + e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }

        return rtn;
    }

    /**
     * Maps personIds to row ids, skipping any for which getIdByPersonId returns -1.
     */
    public List<Integer> getIdByPersonIds(List<String> personIds) {
        List<Integer> ids = new ArrayList<Integer>();
        if (personIds != null && personIds.size() > 0) {
            for (int i = 0; i < personIds.size(); i++) {
                int post = getIdByPersonId(personIds.get(i));
                if (post == -1)
                    continue;
                ids.add(post);
            }
        }
        return ids;
    }

    /**
     * Row id for a personId from the database its suffix selects, or -1 when absent or when the
     * read fails.
     */
    private int getIdByPersonId(String personId) {
        int id = -1;

        Cursor cursor = null;
        try {
            boolean ifOuter = personId != null
                    && personId
                    .endsWith(MelvenixConfiguration.OUTER_ENDING);
            cursor = getCurrentDB(ifOuter, false).query(
                    PersonListDBInfo.TABLE_NAME,
                    new String[]{getIdColumnName(ifOuter)},
                    PersonListDBInfo.personId + "=?",
                    new String[]{personId}, null, null, null);

            cursor.moveToFirst();

            int numRows = cursor.getCount();
            if (numRows > 0) {
                id = cursor.getInt(0);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            YZJLog.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }

        return id;
    }

    /**
     * Removes every personal row whose personId starts with "XT-"; failures are logged only.
     */
    public void deleteAllPublicAccount() {
        try {
            getCurrentDB(false, true).execSQL(
                    "delete from " + PersonListDBInfo.TABLE_NAME
                            + " where " + PersonListDBInfo.personId
                            + " like 'XT-%'");
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        }
    }

    /**
     * Stores NULL as lastUseTime, which drops the person from getRecentExtFriend's "is not null"
     * selection.
     */
    public void updateLastUseTimeById(String personId) {
        updateLastUseTimeById(personId, null);
    }

    /**
     * Writes only the status column of the personal row for p.id; nothing is inserted if the row
     * is absent.
     */
    public void changeFavorite(PersonDetail p) {
        getCurrentDB(false, true).execSQL(
                "update " + PersonListDBInfo.TABLE_NAME + " set "
                        + PersonListDBInfo.status + "=? where "
                        + PersonListDBInfo.personId + "=?",
                new Object[]{p.status, p.id});
    }

    /**
     * Writes only the subscribe column of the personal row for p.id.
     */
    public void changeSubscribe(PersonDetail p) {
        getCurrentDB(false, true).execSQL(
                "update " + PersonListDBInfo.TABLE_NAME + " set "
                        + PersonListDBInfo.subscribe
                        + "=? where " + PersonListDBInfo.personId + "=?",
                new Object[]{p.subscribe, p.id});
    }

    /**
     * Stores the count from getPersonsCount and compares it with low_value: with 10 and a count of
     * 7 the result is true, and with a count of 10 it is false.
     */
    public boolean isTooLowPerson(int low_value) {
        RuntimeConfig.currentPersonCount = getPersonsCount();
        if (RuntimeConfig.currentPersonCount < low_value) {
            return true;
        }
        return false;
    }

    /**
     * Counts synced personal rows with status >= 0 whose ids do not match the EXT_ or XT_
     * patterns. A positive result is cached in RuntimeConfig.currentPersonCount, and later calls
     * return the cached value without querying. A count of 0 is not treated as cached, so it is
     * queried again next time.
     */
    private int getPersonsCount() {
        if (RuntimeConfig.currentPersonCount > 0) {
            return RuntimeConfig.currentPersonCount;
        }
        Cursor cursor = null;
        try {
            cursor = getCurrentDB(false, false)
                    .rawQuery(
                            "select count(*) from "
                                    + PersonListDBInfo.TABLE_NAME
                                    + " p where p." + PersonListDBInfo.personId + " not like 'EXT_%'"
                                    + " and p." + PersonListDBInfo.personId + " not like 'XT_%'"
                                    + " and p." + PersonListDBInfo.status + ">=0" + " and p." + PersonListDBInfo.sychFlag + "=1",
                            null);

            if (cursor == null || !cursor.moveToFirst()) {
                return 0;
            }

            int count = cursor.getInt(0);
            RuntimeConfig.currentPersonCount = count;
            return count;
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }
        return 0;
    }

    /**
     * Builds a PersonDetail from the cursor's current row without moving the cursor, so callers
     * must position it first and advance it themselves. getColumnIndex gives -1 for a missing
     * column, which is why the id falls back to "pid" and then "participantId" only when those
     * columns exist.
     */
    public PersonDetail getPersonDetail(Cursor cursor) {
        PersonDetail rtn = new PersonDetail();

        rtn.id = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.personId));
        if (rtn.id == null && cursor.getColumnIndex("pid") >= 0) {
            rtn.id = cursor.getString(cursor.getColumnIndex("pid"));
        }
        if (rtn.id == null
                && cursor.getColumnIndex("participantId") >= 0) {
            rtn.id = cursor.getString(cursor.getColumnIndex("participantId"));
        }
        rtn.wbUserId = cursor.getString(cursor
                .getColumnIndex(PersonListDBInfo.wbUserId));
        // A NULL name becomes "" and surrounding spaces are removed, matching how the write paths
        // store names.
        rtn.name = StringUtils.emptyIfNull(cursor.getString(cursor.getColumnIndex(PersonListDBInfo.name))).trim();

        rtn.pinyin = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.pinyin));

        rtn.defaultPhone = cursor.getString(cursor
                .getColumnIndex(PersonListDBInfo.defaultPhone));
        rtn.department = cursor.getString(cursor
                .getColumnIndex(PersonListDBInfo.department));
        rtn.jobTitle = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.jobTitle));
        rtn.photoUrl = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.photoUrl));
        rtn.photoId = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.photoId));
        rtn.hasOpened = cursor.getInt(cursor.getColumnIndex(PersonListDBInfo.hasOpened));
        rtn.status = cursor.getInt(cursor.getColumnIndex(PersonListDBInfo.status));

        rtn.clientId = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.clientId));
        rtn.sychFlag = cursor.getInt(cursor.getColumnIndex(PersonListDBInfo.sychFlag));
        rtn.subscribe = cursor.getInt(cursor
                .getColumnIndex(PersonListDBInfo.subscribe));
        rtn.share = cursor.getInt(cursor.getColumnIndex(PersonListDBInfo.share));
        rtn.extstatus = cursor.getInt(cursor.getColumnIndex(PersonListDBInfo.extstatus));

        rtn.fold = cursor.getInt(cursor.getColumnIndex(PersonListDBInfo.fold));
        rtn.manager = cursor.getInt(cursor.getColumnIndex(PersonListDBInfo.manager));
        rtn.reply = cursor.getInt(cursor.getColumnIndex(PersonListDBInfo.reply));
        rtn.canUnsubscribe = cursor.getInt(cursor.getColumnIndex(PersonListDBInfo.canUnsubscribe));
        rtn.note = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.note));
        rtn.menuStr = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.menu));
        rtn.activeTime = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.activeTime));
        rtn.greeted = cursor.getInt(cursor.getColumnIndex(PersonListDBInfo.greeted));
        rtn.oid = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.oid));
        rtn.eid = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.eid));
        rtn.gender = cursor.getInt(cursor.getColumnIndex(PersonListDBInfo.gender));
        rtn.friendRemarks = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.friendRemarks));
        rtn.remindRegisterTime = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.remindRegisterTime));
        rtn.remark_name = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.remark_name));
        rtn.remark_companyname = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.remark_companyname));
        rtn.remark = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.remark));
        rtn.company = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.company));
        rtn.lastUseTime = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.lastUseTime));
        rtn.workStatus = cursor.getString(cursor.getColumnIndex(PersonListDBInfo.workStatus));

        // company holds a JSON object; only its "name" is copied to company_name. Invalid JSON is
        // logged and leaves company_name unset.
        if (!StringUtils.isStickBlank(rtn.company)) {
            try {
                JSONObject company = new JSONObject(rtn.company);
                rtn.company_name = company.optString("name");
            } catch (JSONException e) {
                YZJLog.t(TAG);
                YZJLog.e(e.getMessage());
            }
        }

        // menuStr holds a JSON array parsed item by item into rtn.menu. If one item fails, the
        // earlier items stay in the list and the rest are skipped.
        try {
            if (rtn.menuStr != null && !"".equals(rtn.menuStr)) {
                JSONArray jsonArr = new JSONArray(rtn.menuStr);
                for (int k = 0; k < jsonArr.length(); k++) {
                    rtn.menu.add((XtMenu.parse(jsonArr.getJSONObject(k))));
                }
            }
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        }
        return rtn;
    }
}
