/*
 * Implements Database by asking the subclass for its current database object at the start of every
 * call and forwarding the call to it. Each method checks whether that object is a SQLCipher
 * SQLiteDatabase and otherwise casts it to the platform android.database.sqlite.SQLiteDatabase.
 * getDatabase must therefore return one of those two. A null falls into the else branch and fails
 * with NullPointerException, and any other type fails with ClassCastException. Because the object
 * is fetched on each call, the begin, mark and end transaction calls pair up only if getDatabase
 * returns the same object for all three.
 */
package com.galvonex.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public abstract class DatabaseWrapper implements Database {

    /**
     * Package-private, so any subclass must be declared in this package.
     */
    DatabaseWrapper() {}

    /**
     * Called once per operation. It must return a SQLCipher or platform SQLiteDatabase for the
     * dispatch below to work.
     */
    protected abstract Object getDatabase();

    @Override
    public void beginTransaction() {
        Object o = getDatabase();
        // SQLCipher is tested first. Both classes are named SQLiteDatabase, which is why the else
        // branch spells out the platform class's full name.
        if(o instanceof SQLiteDatabase){
            SQLiteDatabase db = (SQLiteDatabase)o;
            db.beginTransaction();
        }else{
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase)o;
            db.beginTransaction();
        }
    }

    @Override
    public void setTransactionSuccessful() {
        Object o = getDatabase();
        if(o instanceof SQLiteDatabase){
            SQLiteDatabase db = (SQLiteDatabase)o;
            db.setTransactionSuccessful();
        }else{
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase)o;
            db.setTransactionSuccessful();
        }
    }

    @Override
    public void endTransaction() {
        Object o = getDatabase();
        if(o instanceof SQLiteDatabase){
            SQLiteDatabase db = (SQLiteDatabase)o;
            db.endTransaction();
        }else{
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase)o;
            db.endTransaction();
        }
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        Object o = getDatabase();
        if(o instanceof SQLiteDatabase){
            SQLiteDatabase db = (SQLiteDatabase)o;
            // Both libraries return the new row ID, or -1 when the insert fails.
            return db.insert(table, nullColumnHack, values);
        }else{
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase)o;
            return db.insert(table, nullColumnHack, values);
        }
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        Object o = getDatabase();
        if(o instanceof SQLiteDatabase){
            SQLiteDatabase db = (SQLiteDatabase)o;
            // Returns the number of rows removed. A null whereClause deletes every row in the
            // table.
            return db.delete(table, whereClause, whereArgs);
        }else{
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase)o;
            return db.delete(table, whereClause, whereArgs);
        }
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        Object o = getDatabase();
        if(o instanceof SQLiteDatabase){
            SQLiteDatabase db = (SQLiteDatabase)o;
            return db.update(table, values, whereClause, whereArgs);
        }else{
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase)o;
            // Returns the number of rows changed. whereArgs replace the ? placeholders in
            // whereClause in order.
            return db.update(table, values, whereClause, whereArgs);
        }
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Object o = getDatabase();
        if(o instanceof SQLiteDatabase){
            SQLiteDatabase db = (SQLiteDatabase)o;
            // The returned cursor belongs to the caller, who must close it.
            return db.rawQuery(sql, selectionArgs);
        }else{
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase)o;
            return db.rawQuery(sql, selectionArgs);
        }
    }

    @Override
    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        Object o = getDatabase();
        if(o instanceof SQLiteDatabase){
            SQLiteDatabase db = (SQLiteDatabase)o;
            return db.query(table, projection, selection, selectionArgs, groupBy, having, sortOrder);
        }else{
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase)o;
            return db.query(table, projection, selection, selectionArgs, groupBy, having, sortOrder);
        }
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        Object o = getDatabase();
        if(o instanceof SQLiteDatabase){
            SQLiteDatabase db = (SQLiteDatabase)o;
            // Meant for statements that return no rows. A malformed statement throws SQLException
            // from whichever library handles it.
            db.execSQL(sql);
        }else{
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase)o;
            db.execSQL(sql);
        }
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        Object o = getDatabase();
        if(o instanceof SQLiteDatabase){
            SQLiteDatabase db = (SQLiteDatabase)o;
            // bindArgs fill the ? placeholders in sql, in order.
            db.execSQL(sql, bindArgs);
        }else{
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase)o;
            db.execSQL(sql, bindArgs);
        }
    }

    @Override
    public void close() {
        Object o = getDatabase();
        if(o instanceof SQLiteDatabase){
            SQLiteDatabase db = (SQLiteDatabase)o;
            // Closes whatever getDatabase returns at this moment. A later call may get a reopened
            // database, depending on the subclass.
            db.close();
        }else{
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase)o;
            db.close();
        }
    }
}
