/*
 * Only holds the table definition of DepartmentModel, which adds no columns of its own; there are
 * no methods here to read or write rows.
 */
package com.melvenix.android.dao;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;

/**
 * The table of departments (department models as json).
 */
public class XTDepartmentDaoHelper {
    public static final class DepartmentModelDBInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "DepartmentModel";
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME);
    }
}
