/*
 * Declares only the invitation table's schema; rows get an autoincrement _id, and inviteStatus
 * starts at 0 and cannot be null.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Invitations I sent by phone number and their state.
 */
public class InviteCacheItem extends Store {

    private static final long serialVersionUID = 1L;
    public final static InviteCacheItem DUMY = new InviteCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE InviteCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone VARCHAR, name VARCHAR, inviteStatus INTEGER NOT NULL DEFAULT 0, inviteTime VARCHAR)";
    }
}
