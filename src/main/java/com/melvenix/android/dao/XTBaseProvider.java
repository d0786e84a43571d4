/*
 * Base for content providers whose tables live in the shared StoreManager database; subclasses
 * register their paths with addURI on one static matcher under a single authority.
 */
package com.melvenix.android.dao;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.StoreManager;

/**
 * Provider of the chat cache tables (StoreManager's database).
 */
public abstract class XTBaseProvider extends BaseProvider {
    public static final String AUTHORITY = "client.provider.xt.example";
    /**
     * Static, so every subclass shares it; codes must not repeat across subclasses or one path
     * would match another's code.
     */
    protected static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    protected static void addURI(String path, int code) {
        sUriMatcher.addURI(AUTHORITY, path, code);
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        return StoreManager.getInstance().getDb();
    }
}
