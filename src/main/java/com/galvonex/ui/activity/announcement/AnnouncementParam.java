/*
 * Parcelable carrier for the manager flag, group id and notice id. It is passed by intent between
 * the announcement list, the chat banner popup, and the detail and edit screens.
 */
package com.galvonex.ui.activity.announcement;

import android.os.Parcel;
import android.os.Parcelable;

public class AnnouncementParam implements Parcelable{

    private boolean isGroupManager;
    private String groupId;
    private String noticeId;

    /**
     * Callers build it empty and fill it through the setters.
     */
    public AnnouncementParam() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as 1 or 0. The private constructor must read the fields in this
        // same order (int, groupId, noticeId), so changing one side requires changing the other.
        dest.writeInt(isGroupManager ? 1 : 0);
        dest.writeString(groupId);
        dest.writeString(noticeId);
    }

    public static final Parcelable.Creator<AnnouncementParam> CREATOR= new Parcelable.Creator<AnnouncementParam>() {
        @Override
        public AnnouncementParam createFromParcel(Parcel in) {
            return new AnnouncementParam(in);
        }

        @Override
        public AnnouncementParam[] newArray(int size) {
            return new AnnouncementParam[size];
        }
    };

    private AnnouncementParam(Parcel in) {
        isGroupManager = in.readInt() == 1;
        groupId = in.readString();
        noticeId = in.readString();
    }
    public boolean isGroupManager() {
        return isGroupManager;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupManager(boolean groupManager) {
        isGroupManager = groupManager;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
}
