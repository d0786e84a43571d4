package com.melvenix.android.data;

/**
 * The group list was fetched again; changed tells whether any group changed.
 */
public class GroupChangeEvent {
    public boolean changed;

    public GroupChangeEvent(boolean changed) {
        this.changed = changed;
    }
}
