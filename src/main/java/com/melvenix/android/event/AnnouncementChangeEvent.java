/*
 * Holds two independent flags, showPopup and closePopup, both false until set; nothing ties them
 * together, so a receiver can see both set at once.
 */
package com.melvenix.android.event;

/**
 * 公告更改事件
 */
public class AnnouncementChangeEvent {
    private boolean showPopup;
    private boolean closePopup;

    public AnnouncementChangeEvent() {
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public boolean isClosePopup() {
        return closePopup;
    }

    public void setClosePopup(boolean closePopup) {
        this.closePopup = closePopup;
    }
}
