/*
 * Opens the SQLCipher-backed personal database and creates the person-cache table when the
 * database is first made.
 */
package com.galvonex.data.db;

import android.content.Context;

import com.dornemex.eas.eclite.cache.PersonCacheItem;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 加密的个人数据库（人员缓存 PersonCacheItem 表）
 */
public class PersonalDatabaseOpenHelper extends SQLiteOpenHelper {

    public PersonalDatabaseOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(PersonCacheItem.DUMY.getCreateSQL());
        // The post-create SQL runs second, because it works on the table that the previous
        // statement creates.
        db.execSQL(PersonCacheItem.DUMY.getPostCreatSQL());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
