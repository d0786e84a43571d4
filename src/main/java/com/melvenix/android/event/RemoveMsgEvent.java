/*
 * Carries the id of one message, set at construction and only readable afterwards.
 */
package com.melvenix.android.event;

public class RemoveMsgEvent {
    private String removeMsgId;

    public String getRemoveMsgId() {
        return removeMsgId;
    }

    public RemoveMsgEvent(String removeMsgId) {
        this.removeMsgId = removeMsgId;
    }
}
