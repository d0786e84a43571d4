package com.melvenix.android.data.database;

/**
 * A table of the app database, with the integer _id key.
 */
public class KDSQLiteTable extends SQLiteTable {
    public KDSQLiteTable(String name) {
        super(name);
    }
}
