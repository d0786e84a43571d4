/*
 * Carries one chat-style entry for display: its id, service id, type, user, text, location,
 * attachment flags, photos, attachments, thread and state. Sources such as Comment fill it through
 * SessionTransform.
 */
package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.Serializable;
import java.util.ArrayList;

import ru.truba.touchgallery.bean.Picture;

public class CommonSession implements Serializable {
    private static final long serialVersionUID = -3500705925460638042L;

    public static enum MessageType {
        ME, OTHER, SYSTEM, TIME
    }

    public static enum MessageSign {
        PLAYING, NORMAL
    }

    /**
     * Comment implements this by filling the passed session, or a new one when the argument is
     * null, and returning it.
     */
    public static interface SessionTransform {
        public CommonSession convertToSession(CommonSession t);
    }

    public String mId;
    public String mFeatureName;
    public String mTargetClassName;
    public MessageType mType = MessageType.ME;
    public User mUser;
    public PersonDetail personDetail;
    public String mText;
    public double mLat = -1;
    public double mLon = -1;
    /**
     * Default 1 matches the base bit Comment puts in its type flags before adding picture or
     * attachment bits.
     */
    public int mAttachmentType = 1;
    public MessageSign mSign = MessageSign.NORMAL;
    public String mServiceID;
    public long mCreate;
    /**
     * Starts true; Comment.convertToSession sets it to false.
     */
    public boolean mUnread = true;
    public ArrayList<Picture> mPhotos;
    public ArrayList<Attachment> mAttachments;
    public String mThreadID;
    /**
     * Default 4 matches the state Comment gives an entry that has a server id; an entry without
     * one gets 3.
     */
    public int mMsgState = 4;

    public int getMsgState() {
        return mMsgState;
    }

    public String getTargetClassName() {
        return mTargetClassName;
    }

    public String getID() {
        return mId;
    }

    public String getServiceID() {
        return mServiceID;
    }

    public MessageType getType() {
        return mType;
    }

    public String getText() {
        return mText;
    }

    public String getFeatureName() {
        return this.mFeatureName;
    }

    public double getLat() {
        return mLat;
    }

    public double getLon() {
        return mLon;
    }
}
