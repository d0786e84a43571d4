/*
 * Holds a clock-in tip: two picture URLs plus an alert message and a share message, each made of a
 * clock-in time, lines of text and a tip with its author. Sign.constructJson fills it with Gson,
 * and isValid cascades down the nested types, so a tip counts as usable only when every required
 * part is present.
 */
package com.galvonex.checkin.domain;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class AttendanceTip implements IProguardKeeper {
    private String thumbnailUrl;
    private String bigPictureUrl;
    private AlertInfo alertInfo;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getBigPictureUrl() {
        return bigPictureUrl;
    }

    public AlertInfo getAlertInfo() {
        return alertInfo;
    }

    /**
     * Valid only when both URLs are non-null and the nested alert info is itself valid.
     */
    public boolean isValid() {
        return thumbnailUrl != null && bigPictureUrl != null && alertInfo != null && alertInfo.isValid();
    }

    public static class AlertInfo implements IProguardKeeper {
        private Alert alert;
        private Alert share;

        public Alert getAlert() {
            return alert;
        }

        public Alert getShare() {
            return share;
        }

        /**
         * Both the alert and the share message must be present and valid.
         */
        public boolean isValid() {
            return alert != null && alert.isValid() && share != null && share.isValid();
        }
    }

    public static class Alert implements IProguardKeeper {
        private String clockInTime;
        private List<String> ceilText;
        private String tipsText;
        private String tipsAuthor;

        public String getClockInTime() {
            return clockInTime;
        }

        public List<String> getCeilText() {
            return ceilText;
        }

        public String getTipsText() {
            return tipsText;
        }

        public String getTipsAuthor() {
            return tipsAuthor;
        }

        public boolean isValid() {
            // tipsAuthor is not checked, so a tip without an author still passes; ceilText must
            // hold at least one entry.
            return clockInTime != null && ceilText != null && ceilText.size() > 0 && tipsText != null;
        }
    }
}
