/*
 * Plain holder for a flag saying whether the user is a space user, plus an integer time interval
 * whose unit the code does not fix.
 */
package com.galvonex.domain;

public class IsSpaceUserInfo {
    private boolean isSpaceUser;
    private int timeInterval;

    public boolean isSpaceUser() {
        return isSpaceUser;
    }

    public void setSpaceUser(boolean spaceUser) {
        isSpaceUser = spaceUser;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }
}
