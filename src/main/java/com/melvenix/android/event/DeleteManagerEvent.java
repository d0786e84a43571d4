package com.melvenix.android.event;

/**
 * A group manager was removed.
 */
public class DeleteManagerEvent {
    public String managerId;

    public DeleteManagerEvent(String managerId) {
        this.managerId = managerId;
    }
}
