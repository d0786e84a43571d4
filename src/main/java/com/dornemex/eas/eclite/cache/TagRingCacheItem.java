package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;

/**
 * Calendar reminders set on marks (mark id, calendar event id, ring time).
 */
public class TagRingCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    public final static TagRingCacheItem DUMY = new TagRingCacheItem();

    /**
     * Keeps only the newest count rows.
     */
    public static void deleteMore(int count) {
        StoreManager.db().execSQL("DELETE FROM TagRingCacheItem WHERE _id NOT IN (SELECT _id FROM TagRingCacheItem ORDER BY _id DESC LIMIT ?)",
                new Object[]{count});
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE TagRingCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, tagId VARCHAR, calendarId VARCHAR, ringTime INTEGER)";
    }
}
