package com.melvenix.android.data.database;

import android.provider.BaseColumns;

/**
 * Columns every app table has (_id).
 */
public interface KDBaseColumns extends BaseColumns {
}
