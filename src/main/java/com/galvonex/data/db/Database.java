/*
 * Declares the transaction, insert, delete, update, query and raw SQL calls that callers use
 * without knowing which SQLite library backs them. execSQL declares the SQLCipher SQLException,
 * while cursors are the platform android.database.Cursor type.
 */
package com.galvonex.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.SQLException;

public interface Database {
    /**
     * DatabaseWrapper forwards these three to SQLiteDatabase, so the usual order applies: begin,
     * mark successful, then end. Ending without marking success rolls the transaction back.
     */
    void beginTransaction();
    void setTransactionSuccessful();
    void endTransaction();
    long insert(String table, String nullColumnHack, ContentValues values);
    int delete(String table, String whereClause, String[] args);
    int update(String table, ContentValues values, String whereClause, String[] whereArgs);
    Cursor rawQuery(String sql, String[] selectionArgs);
    Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder);
    void execSQL(String sql) throws SQLException;
    void execSQL(String sql, Object[] bindArgs) throws SQLException;
    void close();
}
