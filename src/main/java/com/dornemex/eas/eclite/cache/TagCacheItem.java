package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * My marked messages (marks), one row per mark id.
 */
public class TagCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    public final static TagCacheItem DUMY = new TagCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE TagCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, id VARCHAR UNIQUE, title VARCHAR, titleDesc VARCHAR, headUrl VARCHAR, media VARCHAR, createTime INTEGER, updateTime INTEGER)";
    }
}
