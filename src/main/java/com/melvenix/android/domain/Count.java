package com.melvenix.android.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread counters of the current user.
 */
public class Count {
    private int todo_unread;
    private long latestGroupMsgDate;
    /** Unread community notices by network sub-domain. */
    private Map<String, Integer> communityNotices = new HashMap<String, Integer>();

    public int getTodo_unread() {
        return todo_unread;
    }

    public void setTodo_unread(int todo_unread) {
        this.todo_unread = todo_unread;
    }

    public long getLatestGroupMsgDate() {
        return latestGroupMsgDate;
    }

    public void setLatestGroupMsgDate(long latestGroupMsgDate) {
        this.latestGroupMsgDate = latestGroupMsgDate;
    }

    public Map<String, Integer> getCommunityNotices() {
        return communityNotices;
    }
}
