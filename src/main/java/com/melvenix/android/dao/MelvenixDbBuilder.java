/*
 * Opens the app's main SQLite database through one lazily created SQLiteOpenHelper, empties groups
 * of its tables, and chooses between it and the StoreManager databases based on a group or person
 * id. getDBHelper builds the helper on first use and resetDBHelper closes and drops it, so the
 * next getDBHelper call builds a fresh one; both are synchronized on the class. The nested helper
 * creates the listed tables when the file is first made, runs createOrUpdate on each listed table
 * whenever the stored version is lower than VERSION, and on a downgrade empties tables and re-runs
 * creation. clearAllTable and clearTmpTable empty different sets of tables in the writable
 * database.
 */
package com.melvenix.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.account.login.dao.LoginUserDaoHelper;
import com.galvonex.checkin.dao.SignDaoHelper;
import com.galvonex.checkin.dao.SignOfflineDaoHelper;
import com.galvonex.checkin.dao.SignReminderHelper;
import com.galvonex.ui.todonoticenew.data.TodoNoticeNewDataHelper;
import com.galvonex.utils.YZJLog;

public class MelvenixDbBuilder {

    public static final Object DBLock = new Object();
    private static final String TAG = "MelvenixDbBuilder";
    /**
     * Cached helper instance; null until the first getDBHelper call and again after resetDBHelper.
     */
    private static MelvenixDBHelper mDBHelper;

    /**
     * Private so the class is used only through its static members.
     */
    private MelvenixDbBuilder() {

    }

    /**
     * Synchronized with resetDBHelper so concurrent first calls share one instance, and a reset
     * cannot interleave with creation; the helper is built from the application context, not a
     * caller's context.
     */
    public synchronized static MelvenixDBHelper getDBHelper() {
        if (mDBHelper == null) {
            mDBHelper = new MelvenixDBHelper(MelvenixApplication.getContext());
        }
        return mDBHelper;
    }

    /**
     * Closing the helper closes any database it opened, so SQLiteDatabase references obtained
     * earlier should not be used after this; the next getDBHelper reopens the file through a new
     * helper.
     */
    public synchronized static void resetDBHelper() {
        if (mDBHelper != null) {
            mDBHelper.close();
            mDBHelper = null;
        }
    }


    /**
     * Opening the writable database here may first run onCreate or onUpgrade if the file is new or
     * older than VERSION.
     */
    public static void clearAllTable() {
        SQLiteDatabase db = getDBHelper().getWritableDatabase();

        clearAllTable(db);
    }

    /**
     * Takes the database as a parameter because onDowngrade calls it while the helper is still
     * opening the file, where asking the helper for a database again is rejected. The login user,
     * app choose, app recommend and emotion tables are created in createTable but are not in this
     * list, so they keep their rows.
     */
    private static void clearAllTable(SQLiteDatabase db) {
        StatusDataHelper.StatusDBInfo.TABLE.clear(db);
        StatusDraftHelper.DraftDBInfo.TABLE.clear(db);
        NetworkDaoHelper.NetworkDBInfo.TABLE.clear(db);
        SignDaoHelper.SignDBInfo.TABLE.clear(db);
        SignOfflineDaoHelper.SignOfflineDBInfo.TABLE.clear(db);
        WorkDataHelper.WorkDBInfo.TABLE.clear(db);
        LocalDocumentsDaoHelper.DocumentDBInfo.TABLE.clear(db);
        AttachmentDaoHelper.AttachmentDBInfo.TABLE.clear(db);
        AppContentDaoHelper.AppContentDBInfo.TABLE.clear(db);
        XTDepartmentDaoHelper.DepartmentModelDBInfo.TABLE.clear(db);
        MyFileRecentDaoHelper.MyFileRecentDBInfo.TABLE.clear(db);
        SearchHistoryDaoHelper.SearchHistoryInfo.TABLE.clear(db);
        MyCompanyDataHelper.MyCompanyDBInfo.TABLE.clear(db);
        PhonePeopleDataHelper.PhonePeopleDBInfo.TABLE.clear(db);
        AppCenterDataHelper.AppCenterDBInfo.TABLE.clear(db);
        AppCategoryDataHelper.AppCategoryDBInfo.TABLE.clear(db);
        XTMessageDataHelper.GroupListDBInfo.TABLE.clear(db);
        XTPersonDataHelper.PersonListDBInfo.TABLE.clear(db);
        XTParticipantDataHelper.ParticipantDBInfo.TABLE.clear(db);
        XTMsgCacheDataHelper.MsgListDBInfo.TABLE.clear(db);
        XTMsgCacheDataHelper.MsgUnreadDBInfo.TABLE.clear(db);
        SignReminderHelper.SignReminderDbInfo.TABLE.clear(db);
        TodoNoticeDataHelper.TodoNoticeDBInfo.TABLE.clear(db);
        TodoNoticeNewDataHelper.TodoNoticeDBInfo.TABLE.clear(db);
        XTChatAppHelper.ChatAppDBInfo.TABLE.clear(db);
        XTCommonAdsCacheHelper.AdsCacheDBInfo.TABLE.clear(db);
        TodoNoticeTagDataHelper.TodoNoticeTagDBInfo.TABLE.clear(db);
    }

    /**
     * 清空临时表
     */
    public static void clearTmpTable() {
        // Any exception, including one from opening the database, is caught and ignored, so tables
        // after a failing clear keep their rows and the caller gets no signal.
        try {
            SQLiteDatabase db = getDBHelper().getWritableDatabase();
            MyCompanyDataHelper.MyCompanyDBInfo.TABLE.clear(db);
            PhonePeopleDataHelper.PhonePeopleDBInfo.TABLE.clear(db);
            XTMessageDataHelper.GroupListDBInfo.TABLE.clear(db);
            XTPersonDataHelper.PersonListDBInfo.TABLE.clear(db);
            XTParticipantDataHelper.ParticipantDBInfo.TABLE.clear(db);
            XTMsgCacheDataHelper.MsgListDBInfo.TABLE.clear(db);
            XTMsgCacheDataHelper.MsgUnreadDBInfo.TABLE.clear(db);
            TodoNoticeDataHelper.TodoNoticeDBInfo.TABLE.clear(db);
            TodoNoticeNewDataHelper.TodoNoticeDBInfo.TABLE.clear(db);
            TodoNoticeTagDataHelper.TodoNoticeTagDBInfo.TABLE.clear(db);
        } catch (Exception e) {
        }
    }

    /**
     * Schema owner for the main database; SQLiteOpenHelper compares the version stored in the file
     * with VERSION and calls onCreate, onUpgrade or onDowngrade on the first getWritableDatabase
     * or getReadableDatabase.
     */
    public static class MelvenixDBHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "melvenix.db";
        /**
         * Raising this makes every existing install run onUpgrade once on next open; lowering it
         * below an installed file's version runs onDowngrade instead.
         */
        private static final int VERSION = 131;

        /**
         * Private so instances come only from getDBHelper, keeping one open helper per process.
         */
        private MelvenixDBHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrades are not stepped per version: every listed table goes through createOrUpdate
            // whatever the gap, so adding a new table means adding it both here and in
            // createTable.
            updateTable(db);
            // Example: a file at version 79 upgraded to 131 gets the app's last update time reset
            // to an empty string; a file at 80 or later keeps it.
            if (oldVersion < 80) {
                ShellSPConfigModule.getInstance().setAppLastUpdateTime("");
            }

            // Runs after updateTable so the message list table exists before its index is built,
            // matching the order used in createTable.
            XTMsgCacheDataHelper.createIndex(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            YZJLog.t(TAG);
            YZJLog.w("Downgrade database(" + DB_NAME + ") from version "
                    + oldVersion + " to " + newVersion);
            // Data is not migrated backwards: the tables in clearAllTable's list are emptied and
            // then creation runs again on the same database.
            clearAllTable(db);
            onCreate(db);
        }

        private void createTable(SQLiteDatabase db) {
            StatusDataHelper.StatusDBInfo.TABLE.create(db);
            StatusDraftHelper.DraftDBInfo.TABLE.create(db);
            NetworkDaoHelper.NetworkDBInfo.TABLE.create(db);
            SignDaoHelper.SignDBInfo.TABLE.create(db);
            SignOfflineDaoHelper.SignOfflineDBInfo.TABLE.create(db);
            LoginUserDaoHelper.LoginUserDBInfo.TABLE.create(db);
            WorkDataHelper.WorkDBInfo.TABLE.create(db);
            LocalDocumentsDaoHelper.DocumentDBInfo.TABLE.create(db);
            AttachmentDaoHelper.AttachmentDBInfo.TABLE.create(db);
            AppContentDaoHelper.AppContentDBInfo.TABLE.create(db);
            XTAppChooseDaoHelper.PortalModelDBInfo.TABLE.create(db);
            XTAppRecommendDaoHelper.RecommendPortalModelDBInfo.TABLE.create(db);
            XTDepartmentDaoHelper.DepartmentModelDBInfo.TABLE.create(db);
            MyFileRecentDaoHelper.MyFileRecentDBInfo.TABLE.create(db);
            SearchHistoryDaoHelper.SearchHistoryInfo.TABLE.create(db);
            MyCompanyDataHelper.MyCompanyDBInfo.TABLE.create(db);
            PhonePeopleDataHelper.PhonePeopleDBInfo.TABLE.create(db);
            AppCenterDataHelper.AppCenterDBInfo.TABLE.create(db);
            AppCategoryDataHelper.AppCategoryDBInfo.TABLE.create(db);
            XTMessageDataHelper.GroupListDBInfo.TABLE.create(db);
            XTPersonDataHelper.PersonListDBInfo.TABLE.create(db);
            XTParticipantDataHelper.ParticipantDBInfo.TABLE.create(db);
            XTMsgCacheDataHelper.MsgListDBInfo.TABLE.create(db);
            // Placed directly after the message list table is created because the index needs that
            // table to exist.
            XTMsgCacheDataHelper.createIndex(db);
            XTMsgCacheDataHelper.MsgUnreadDBInfo.TABLE.create(db);
            SignReminderHelper.SignReminderDbInfo.TABLE.create(db);
            TodoNoticeDataHelper.TodoNoticeDBInfo.TABLE.create(db);
            TodoNoticeNewDataHelper.TodoNoticeDBInfo.TABLE.create(db);
            EmotionDataHelper.EmotionDBInfo.TABLE.create(db);
            XTChatAppHelper.ChatAppDBInfo.TABLE.create(db);
            XTCommonAdsCacheHelper.AdsCacheDBInfo.TABLE.create(db);
            TodoNoticeTagDataHelper.TodoNoticeTagDBInfo.TABLE.create(db);
        }

        /**
         * Same tables as createTable, each brought to its current definition by createOrUpdate on
         * an existing database.
         */
        private void updateTable(SQLiteDatabase db) {
            StatusDataHelper.StatusDBInfo.TABLE.createOrUpdate(db);
            StatusDraftHelper.DraftDBInfo.TABLE.createOrUpdate(db);
            NetworkDaoHelper.NetworkDBInfo.TABLE.createOrUpdate(db);
            SignDaoHelper.SignDBInfo.TABLE.createOrUpdate(db);
            SignOfflineDaoHelper.SignOfflineDBInfo.TABLE.createOrUpdate(db);
            LoginUserDaoHelper.LoginUserDBInfo.TABLE.createOrUpdate(db);
            WorkDataHelper.WorkDBInfo.TABLE.createOrUpdate(db);
            LocalDocumentsDaoHelper.DocumentDBInfo.TABLE.createOrUpdate(db);
            AttachmentDaoHelper.AttachmentDBInfo.TABLE.createOrUpdate(db);
            AppContentDaoHelper.AppContentDBInfo.TABLE.createOrUpdate(db);
            XTAppChooseDaoHelper.PortalModelDBInfo.TABLE.createOrUpdate(db);
            XTAppRecommendDaoHelper.RecommendPortalModelDBInfo.TABLE.createOrUpdate(db);
            XTDepartmentDaoHelper.DepartmentModelDBInfo.TABLE.createOrUpdate(db);
            MyFileRecentDaoHelper.MyFileRecentDBInfo.TABLE.createOrUpdate(db);
            SearchHistoryDaoHelper.SearchHistoryInfo.TABLE.createOrUpdate(db);
            MyCompanyDataHelper.MyCompanyDBInfo.TABLE.createOrUpdate(db);
            PhonePeopleDataHelper.PhonePeopleDBInfo.TABLE.createOrUpdate(db);
            AppCenterDataHelper.AppCenterDBInfo.TABLE.createOrUpdate(db);
            AppCategoryDataHelper.AppCategoryDBInfo.TABLE.createOrUpdate(db);
            XTMessageDataHelper.GroupListDBInfo.TABLE.createOrUpdate(db);
            XTPersonDataHelper.PersonListDBInfo.TABLE.createOrUpdate(db);
            XTParticipantDataHelper.ParticipantDBInfo.TABLE.createOrUpdate(db);
            XTMsgCacheDataHelper.MsgListDBInfo.TABLE.createOrUpdate(db);
            XTMsgCacheDataHelper.MsgUnreadDBInfo.TABLE.createOrUpdate(db);
            SignReminderHelper.SignReminderDbInfo.TABLE.createOrUpdate(db);
            TodoNoticeDataHelper.TodoNoticeDBInfo.TABLE.createOrUpdate(db);
            TodoNoticeNewDataHelper.TodoNoticeDBInfo.TABLE.createOrUpdate(db);
            EmotionDataHelper.EmotionDBInfo.TABLE.createOrUpdate(db);
            XTChatAppHelper.ChatAppDBInfo.TABLE.createOrUpdate(db);
            XTCommonAdsCacheHelper.AdsCacheDBInfo.TABLE.createOrUpdate(db);
            TodoNoticeTagDataHelper.TodoNoticeTagDBInfo.TABLE.createOrUpdate(db);
        }
    }

    public static SQLiteDatabase getCurrentDBByGroupId(String groupId, boolean ifWrite) {
        // External groups are stored in this helper's database; any other group id is served by
        // StoreManager. ifWrite picks a writable handle when true and a read-only one when false.
        if (Group.isExtGroupByGroupId(groupId)) {
            if (ifWrite) {
                return getDBHelper().getWritableDatabase();
            } else {
                return getDBHelper().getReadableDatabase();
            }
        } else {
            if (ifWrite) {
                return StoreManager.db();
            } else {
                return StoreManager.getInstance().getReadOnlyDb();
            }
        }
    }

    public static SQLiteDatabase getCurrentDBByPersonId(String personId, boolean ifWrite) {
        // A null person id, or one that does not end with OUTER_ENDING, falls through to the
        // StoreManager databases; only ids ending with that suffix use this helper's database.
        if (personId != null && personId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
            if (ifWrite) {
                return getDBHelper().getWritableDatabase();
            } else {
                return getDBHelper().getReadableDatabase();
            }
        } else {
            if (ifWrite) {
                return StoreManager.db();
            } else {
                return StoreManager.getInstance().getReadOnlyDb();
            }
        }
    }
}
