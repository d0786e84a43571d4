package com.dornemex.eas.eclite.commons.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * An SQLiteOpenHelper whose database file lives in the given directory (the per-user data
 * folder) instead of the app's default database folder; the directory is created when missing.
 */
public abstract class XTSDSQLiteOpenHelper extends SQLiteOpenHelper {

	public XTSDSQLiteOpenHelper(Context context, String path, String dbName, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, dbFile(path, dbName), factory, version);
	}

	private static String dbFile(String path, String dbName) {
		if (path == null || path.length() == 0) {
			return dbName;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, dbName).getPath();
	}
}
