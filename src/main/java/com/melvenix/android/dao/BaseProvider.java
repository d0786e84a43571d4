/*
 * Serves the app database through a content provider. Subclasses register paths with addURI and
 * map each URI to a table name in matchTable, and every operation runs against that table while
 * holding MelvenixDbBuilder.DBLock. Queried cursors watch their URI, and insert, bulkInsert,
 * update and delete call notifyChange on it after the lock is released, so open loaders reload.
 */
package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Provider of the app database (MelvenixDbBuilder): each URI maps to a table (matchTable); every
 * change notifies the URI's observers.
 */
public abstract class BaseProvider extends ContentProvider {
    public static final String AUTHORITY = "cn.org.renreto.client.provider";
    /**
     * Static, so one matcher is shared by every subclass in the process; paths and codes
     * registered by different subclasses must not clash.
     */
    protected static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    protected static void addURI(String path, int code) {
        sUriMatcher.addURI(AUTHORITY, path, code);
    }

    protected abstract String matchTable(Uri uri);

    protected SQLiteDatabase getDatabase() {
        return MelvenixDbBuilder.getDBHelper().getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        // Opens nothing here; the database is fetched on each operation through getDatabase.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (MelvenixDbBuilder.DBLock) {
            Cursor cursor = getDatabase().query(matchTable(uri), projection, selection, selectionArgs, null, null,
                    sortOrder);
            // Ties the cursor to this URI so that a later notifyChange on it marks the cursor's
            // data as changed.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        synchronized (MelvenixDbBuilder.DBLock) {
            id = getDatabase().insert(matchTable(uri), null, values);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // Appends the new row id; for example, id 42 turns a URI ending in /items into /items/42.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = matchTable(uri);
        synchronized (MelvenixDbBuilder.DBLock) {
            SQLiteDatabase db = getDatabase();
            db.beginTransaction();
            try {
                for (ContentValues v : values) {
                    db.insert(table, null, v);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // Sends one notification for the whole batch instead of one per row; the count returned is
        // the array length.
        getContext().getContentResolver().notifyChange(uri, null);
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows;
        synchronized (MelvenixDbBuilder.DBLock) {
            rows = getDatabase().update(matchTable(uri), values, selection, selectionArgs);
        }
        // Notifies even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows;
        synchronized (MelvenixDbBuilder.DBLock) {
            rows = getDatabase().delete(matchTable(uri), selection, selectionArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }
}
