/*
 * Gives typed DAOs raw query, insert, update and delete on the shared app database. Each call
 * holds MelvenixDbBuilder.DBLock, the same lock BaseProvider takes, so direct DAO work and
 * provider work don't interleave. Subclasses add typed reads and writes and filter on mNetwork and
 * mCategory themselves.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.List;

/**
 * Rows of type T in a table of the app database, scoped by the current team (mNetwork) and a
 * category.
 */
public abstract class BaseDao<T> {
    protected String mNetwork;
    protected String mCategory;

    public BaseDao(String category) {
        mCategory = category;
        // Read once at construction, so a later team switch does not affect this instance. Null
        // becomes an empty string so the network filter always has a string to bind.
        mNetwork = ShellContextParamsModule.getInstance().getCurCust3gNo();
        if (mNetwork == null) {
            mNetwork = "";
        }
    }

    public abstract T query(String id);

    public abstract void bulkInsert(List<T> list);

    public abstract int deleteAll();

    private SQLiteDatabase db() {
        // Fetched from the helper on every call rather than kept.
        return MelvenixDbBuilder.getDBHelper().getWritableDatabase();
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return query(table, columns, selection, selectionArgs, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy,
                        String limit) {
        synchronized (MelvenixDbBuilder.DBLock) {
            return db().query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
        }
    }

    public long insert(String table, ContentValues values) {
        synchronized (MelvenixDbBuilder.DBLock) {
            return db().insert(table, null, values);
        }
    }

    public int bulkInsert(String table, ContentValues[] values) {
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = db();
            db.beginTransaction();
            try {
                for (ContentValues v : values) {
                    db.insert(table, null, v);
                }
                // Marked successful only after every row is inserted, so an exception partway
                // rolls the whole batch back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Returns the array length, not a count of stored rows; an empty array gives 0.
            return values.length;
        }
    }

    public int delete(String table, String where, String[] whereArgs) {
        synchronized (MelvenixDbBuilder.DBLock) {
            return db().delete(table, where, whereArgs);
        }
    }

    public int update(String table, ContentValues values, String where, String[] whereArgs) {
        synchronized (MelvenixDbBuilder.DBLock) {
            return db().update(table, values, where, whereArgs);
        }
    }
}
