/*
 * Lazily creates one process-wide instance that sends every Database call to the writable database
 * of MelvenixDbBuilder's helper, so it opens no file of its own. reset closes that database and
 * drops the instance, and the next getDB builds a new one.
 */
package com.galvonex.data.db;

import com.melvenix.android.dao.MelvenixDbBuilder;

import net.sqlcipher.database.SQLiteDatabase;

public final class GlobalDatabase extends DatabaseWrapper {
    private static final String TAG = GlobalDatabase.class.getSimpleName();
    private static final String DB_NAME = "yzj.db";
    private static final int DB_VERSION = 1;
    /**
     * volatile makes the double-checked locking in getDB publish a fully built instance to other
     * threads.
     */
    private static volatile GlobalDatabase sDB;

    private SQLiteDatabase encryptedDB;
    private Object dbObj;

    public static GlobalDatabase getDB() {
        // The unlocked check skips synchronization once the instance exists. The locked check
        // stops two racing threads from both constructing one.
        if (sDB == null) {
            synchronized (GlobalDatabase.class) {
                if (sDB == null)
                    sDB = new GlobalDatabase();
            }
        }
        return sDB;
    }

    public static synchronized void reset() {
        if (sDB != null) {
            // close() goes through DatabaseWrapper, so it closes the helper's writable database.
            sDB.close();
            sDB = null;
        }
    }

    public synchronized void clearAllTable() {}

    private GlobalDatabase() {}

    public SQLiteDatabase getEncryptedDB() {return encryptedDB;}
    public String getIdColumnName() { return "_id"; }

    @Override
    protected Object getDatabase() {
        // Every operation fetches MelvenixDbBuilder's writable database afresh. encryptedDB is
        // never assigned here, so getEncryptedDB() returns null.
        return MelvenixDbBuilder.getDBHelper().getWritableDatabase();
    }
}
