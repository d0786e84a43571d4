/*
 * Holds a list of UserStatus entries, given at construction or left null, and looks up one
 * person's status string by id.
 */
package com.melvenix.android.event;

import android.text.TextUtils;

import com.galvonex.response.UserStatus;

import java.util.List;

/**
 * 用户工作状态事件
 */
public class UserWorkStatusEvent {

    private List<UserStatus> userStatuses;

    public UserWorkStatusEvent() {
    }

    public UserWorkStatusEvent(List<UserStatus> userStatuses) {
        this.userStatuses = userStatuses;
    }

    /***
     * 获得用户的工作状态
     */
    public String getWorkStatus(String userId) {
        // Starts empty so a null list, an empty id or no match all return "" rather than null.
        String workStatus = "";
        if (userStatuses != null && !TextUtils.isEmpty(userId)) {
            // The loop never breaks, so with a repeated id the last match wins, e.g. entries (a,
            // busy) then (a, away) give away for a.
            for (int i = 0; i < userStatuses.size(); i++) {
                if (TextUtils.equals(userStatuses.get(i).personId, userId)) {
                    workStatus = userStatuses.get(i).status;
                }
            }
        }
        return workStatus;
    }

    public List<UserStatus> getUserStatuses() {
        return userStatuses;
    }
}
