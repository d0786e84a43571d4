/*
 * Lazily created singleton that forwards all Database calls to one of two backends: an encrypted
 * SQLCipher database it opens itself, or the store returned by StoreManager.db(). The constructor
 * opens the encrypted file at ECContextParameter.getDbPath() plus DB_NAME, keyed with
 * ECContextParameter.getDBKey(), unless DBUtils excludes the device. On first use, checkInitDBObj
 * picks the encrypted database only when AppPrefs enables encryption and the device is not
 * excluded. It caches that pick in dbObj until reset.
 */
package com.galvonex.data.db;

import android.support.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.utils.YZJLog;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class PersonalDatabase extends DatabaseWrapper {
    private static final String TAG = PersonalDatabase.class.getSimpleName();
    private static final String DB_NAME = "yzj.db";
    private static final int DB_VERSION = 1;

    private static volatile PersonalDatabase sDB;
    private SQLiteDatabase encryptedDB;
    private Object dbObj;

    public static PersonalDatabase getDB() {
        if (sDB == null) {
            synchronized (PersonalDatabase.class) {
                if (sDB == null)
                    sDB = new PersonalDatabase();
            }
        }
        return sDB;
    }

    public static synchronized void reset() {
        if (sDB != null) {
            sDB.close();
            // The encrypted database stays open even when dbObj is the unencrypted store, and
            // close() reaches only dbObj. So it is closed here separately. Skipping it when it is
            // dbObj avoids closing the same database twice.
            if (sDB.encryptedDB != null && sDB.dbObj != sDB.encryptedDB)
                sDB.encryptedDB.close();
            sDB = null;
        }
    }

    public synchronized void clearAllTable() {
        encryptedDB.execSQL("DELETE FROM PersonCacheItem");
    }

    private PersonalDatabase() {
        // The encrypted file is opened whenever the device is not excluded, even if the AppPrefs
        // flag later selects the unencrypted store.
        if(!DBUtils.needIgnoreDBEncryption()){
            String path = ECContextParameter.getDbPath() + DB_NAME;
            SQLiteOpenHelper helper = new PersonalDatabaseOpenHelper(MelvenixApplication.getContext(), path, DB_VERSION);
            encryptedDB = helper.getWritableDatabase(ECContextParameter.getDBKey());
        }
    }

    @Nullable
    public SQLiteDatabase getEncryptedDB() {return encryptedDB;}

    public String getIdColumnName() {
        checkInitDBObj();
        // The id column name follows the chosen backend: "_id" for the SQLCipher database, "id"
        // for any other object.
        if(dbObj instanceof SQLiteDatabase){
            return "_id";
        }else{
            return "id";
        }
    }

    private void checkInitDBObj(){
        // The choice is made once. A later change to the AppPrefs flag has no effect until reset()
        // discards this instance.
        if(dbObj == null){
            boolean isEncrypt = AppPrefs.getEnabledEncryptDB();
            if(isEncrypt && !DBUtils.needIgnoreDBEncryption()){
                YZJLog.i(TAG, "[数据库加密]使用加密数据库");
                dbObj = getEncryptedDB();
            }else{
                YZJLog.i(TAG, "[数据库加密]使用非加密数据库");
                dbObj = StoreManager.db();
            }
        }
    }

    @Override
    protected Object getDatabase() {
        checkInitDBObj();
        return dbObj;
    }
}
