package com.melvenix.android.data.database;

/**
 * A table of the app database: the integer _id key, then the columns that every KD data helper
 * writes and selects on (network, category, id, json), then the table's own columns.
 */
public class KDSQLiteTable extends SQLiteTable {
    public KDSQLiteTable(String name) {
        super(name);
        addColumn("network", Column.DataType.TEXT);
        addColumn("category", Column.DataType.TEXT);
        addColumn("id", Column.DataType.TEXT);
        addColumn("json", Column.DataType.TEXT);
    }
}
