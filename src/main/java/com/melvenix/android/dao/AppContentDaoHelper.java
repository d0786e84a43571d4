/*
 * Names the AppContent table and builds its SQLiteTable descriptor from that name alone, adding no
 * columns here.
 */
package com.melvenix.android.dao;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;

/**
 * The table of light app contents (AppContent rows as json).
 */
public class AppContentDaoHelper {
    public static final class AppContentDBInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "AppContent";
        /**
         * A shared static descriptor, built once when the class loads.
         */
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME);
    }
}
