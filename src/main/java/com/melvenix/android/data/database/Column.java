/*
 * Immutable description of one table column, fixed at construction and read back only through
 * getters. The nested Constraint enum maps each constant to SQL keyword text, which its toString
 * returns in place of the constant name. DataType lists the column types a Column may declare.
 */
package com.melvenix.android.data.database;

/**
 * One column of an SQLiteTable: name, SQL type, optional constraint and extra SQL.
 */
public class Column {

    public enum Constraint {
        UNIQUE("UNIQUE"), NOT("NOT"), NOT_NULL("NOT NULL"), CHECK("CHECK"), FOREIGN_KEY("FOREIGN KEY"),
        /**
         * PRIMARY_KEY renders as the full phrase "PRIMARY KEY AUTOINCREMENT", and SQLite accepts
         * AUTOINCREMENT only on an INTEGER PRIMARY KEY column.
         */
        PRIMARY_KEY("PRIMARY KEY AUTOINCREMENT");

        private final String value;

        Constraint(String value) {
            this.value = value;
        }

        /**
         * Returning the stored text means string concatenation of NOT_NULL yields "NOT NULL", with
         * a space, not the constant name "NOT_NULL".
         */
        @Override
        public String toString() {
            return value;
        }
    }

    public enum DataType {
        /**
         * The constants are spelled as SQLite's storage classes.
         */
        NULL, INTEGER, REAL, TEXT, BLOB
    }

    private final String mColumnName;
    private final Constraint mConstraint;
    private final DataType mDataType;
    /**
     * Null when the three-argument constructor was used.
     */
    private final String mExtra;

    public Column(String columnName, Constraint constraint, DataType dataType) {
        this(columnName, constraint, dataType, null);
    }

    public Column(String columnName, Constraint constraint, DataType dataType, String extra) {
        mColumnName = columnName;
        mConstraint = constraint;
        mDataType = dataType;
        mExtra = extra;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public Constraint getConstraint() {
        return mConstraint;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public String getExtra() {
        return mExtra;
    }
}
