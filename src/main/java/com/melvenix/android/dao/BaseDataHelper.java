/*
 * Routes reads and writes for one table through the ContentResolver, at the URI the subclass
 * returns from getContentUri, so whichever provider owns that URI handles them. The five-argument
 * query can address another URI instead. mNetwork is read from ShellContextParamsModule once at
 * construction, and unlike in BaseDao a null value is kept.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dornemex.emp.shell.module.ShellContextParamsModule;

/**
 * Reads and writes one provider table (getContentUri) through the ContentResolver, so cursor
 * loaders on the URI see every change.
 */
public abstract class BaseDataHelper {
    private final Context mContext;
    /** The current team; rows of other teams are not read. */
    protected String mNetwork;

    public BaseDataHelper(Context context) {
        mContext = context;
        mNetwork = ShellContextParamsModule.getInstance().getCurCust3gNo();
    }

    public Context getContext() {
        return mContext;
    }

    protected abstract Uri getContentUri();

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The resolver may return null, for example when no provider matches the URI, so callers
        // check the cursor before use.
        return mContext.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(getContentUri(), projection, selection, selectionArgs, sortOrder);
    }

    public Uri insert(ContentValues values) {
        // Returns the new row's URI as the provider builds it.
        return mContext.getContentResolver().insert(getContentUri(), values);
    }

    public int bulkInsert(ContentValues[] values) {
        return mContext.getContentResolver().bulkInsert(getContentUri(), values);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return mContext.getContentResolver().update(getContentUri(), values, where, whereArgs);
    }

    public int delete(String where, String[] whereArgs) {
        return mContext.getContentResolver().delete(getContentUri(), where, whereArgs);
    }
}
