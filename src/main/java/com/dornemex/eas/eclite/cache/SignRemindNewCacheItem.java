package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Check-in reminders (server id, time, on/off, weekdays as bits).
 */
public class SignRemindNewCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    public final static SignRemindNewCacheItem DUMY = new SignRemindNewCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE SignRemindNewCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, remindId VARCHAR, remindTime VARCHAR, isRemind INTEGER NOT NULL DEFAULT 1, remindWeekDate INTEGER NOT NULL DEFAULT 0)";
    }
}
