package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Colleagues who joined the team recently.
 */
public class NewColleaguesCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    public final static NewColleaguesCacheItem DUMY = new NewColleaguesCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE NewColleaguesCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, personId VARCHAR, name VARCHAR, photoUrl VARCHAR, joinTime VARCHAR, readStatus INTEGER NOT NULL DEFAULT 0)";
    }
}
