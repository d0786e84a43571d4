/*
 * Describes one SQLite table as a name plus an ordered list of Column definitions and turns that
 * into SQL statements. Callers build the definition with the chained setTableName and addColumn
 * calls, then usually call createOrUpdate. That method checks sqlite_master and either runs the
 * CREATE TABLE IF NOT EXISTS statement from getSQL or adds each missing column through ALTER
 * TABLE. Columns are only ever added, never dropped or retyped, and errors inside createOrUpdate
 * and update are logged rather than thrown.
 */
package com.melvenix.android.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvonex.utils.YZJLog;

import java.util.ArrayList;

public class SQLiteTable {

    protected String mTableName;

    /**
     * Kept in insertion order: getSQL emits the columns in this order, and update checks each one
     * against the live table.
     */
    protected ArrayList<Column> mColumnsDefinitions = new ArrayList<Column>();

    public static final String TAG = "SQLiteTable";

    /**
     * Leaves the name null and the column list empty, so no _id column is added; setTableName must
     * be called before any SQL is built.
     */
    public SQLiteTable() {

    }

    /**
     * Seeds the list with an INTEGER _id column carrying the PRIMARY_KEY constraint, so _id is
     * always the first column.
     */
    public SQLiteTable(String name) {
        mTableName = name;
        mColumnsDefinitions.add(new Column("_id", Column.Constraint.PRIMARY_KEY, Column.DataType.INTEGER));
    }

    public String getTableName() {
        return mTableName;
    }

    public SQLiteTable setTableName(String tableName) {
        mTableName = tableName;
        return this;
    }

    public SQLiteTable addColumn(Column columnsDefinition) {
        mColumnsDefinitions.add(columnsDefinition);
        return this;
    }

    public SQLiteTable addColumn(String name, Column.DataType type) {
        mColumnsDefinitions.add(new Column(name, null, type));
        return this;
    }

    public SQLiteTable addColumn(String name, Column.Constraint constraint, Column.DataType type) {
        mColumnsDefinitions.add(new Column(name, constraint, type));
        return this;
    }

    public SQLiteTable addColumn(String name, Column.Constraint constraint, Column.DataType type, String extra) {
        mColumnsDefinitions.add(new Column(name, constraint, type, extra));
        return this;
    }

    public SQLiteTable addColumn(String name, Column.DataType type, String extra) {
        mColumnsDefinitions.add(new Column(name, null, type, extra));
        return this;
    }

    /**
     * Each column becomes its name, the DataType name(), the optional constraint text and the
     * optional extra, each joined by a space. For example, the name constructor plus
     * addColumn("n", Column.DataType.INTEGER) gives the _id definition, then ",n INTEGER", then
     * ");".
     */
    public String getSQL() {
        final String format = " %s";
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(mTableName).append("(");
        int i = 0;
        int count = mColumnsDefinitions.size();
        for (Column column : mColumnsDefinitions) {
            sql.append(column.getColumnName()).append(String.format(format, column.getDataType().name()));
            Column.Constraint c = column.getConstraint();
            if (c != null) {
                sql.append(String.format(format, c.toString()));
            }
            String extra = column.getExtra();
            if (extra != null) {
                sql.append(String.format(format, extra));
            }
            // Adds a comma only between entries, so the last column runs straight into the closing
            // parenthesis.
            if (i < count - 1) {
                sql.append(",");
            }
            i++;
        }
        sql.append(");");
        return sql.toString();
    }

    public void create(SQLiteDatabase db) {
        db.execSQL(getSQL());

    }

    public void delete(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + mTableName);

    }

    public void clear(SQLiteDatabase db) {
        db.execSQL("delete from " + mTableName);
    }

    /**
     * An exact-name match in sqlite_master means the table exists, so only missing columns are
     * added; otherwise the full table is created.
     */
    public void createOrUpdate(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select name from sqlite_master where type=? AND name=?", new String[]{"table",
                    mTableName});
            if (cursor.getCount() > 0) {
                update(db);
            } else {
                create(db);
            }
        } catch (Exception e) {
            // Failures, including those thrown by create, are logged at debug level and swallowed,
            // so the caller is not told that the table may be missing.
            YZJLog.d(TAG, "createOrUpdate exception : " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    protected void update(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still exposes the table's column names, which is all
            // getColumnIndex needs.
            cursor = db.rawQuery("SELECT * FROM " + mTableName + " LIMIT 0", null);
            if (cursor != null) {
                for (Column column : mColumnsDefinitions) {
                    int index = cursor.getColumnIndex(column.getColumnName());
                    // -1 means the live table lacks this column; columns that already exist are
                    // left as they are, even if their definition has changed.
                    if (index == -1) {
                        db.execSQL(generateAddColumnSQL(column));
                    }
                }
            }
        } catch (Exception e) {
            YZJLog.e(TAG, "update error : " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * The statement holds only the column name and the DataType toString(); the column's
     * constraint and extra are not included.
     */
    protected String generateAddColumnSQL(Column column) {
        StringBuilder builder = new StringBuilder();
        builder.append("alter table ").append(mTableName).append(" add column ").append(column.getColumnName())
                .append(" ").append(column.getDataType().toString());
        YZJLog.d(TAG, "add column sql is >> " + builder);
        return builder.toString();
    }
}
