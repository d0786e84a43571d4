/*
 * Holds the display state of a list entry: name, text, photos, bundles, mark, unread-tip count,
 * message state, local and service ids, priority and default drawables. Most members are public
 * fields with matching getters and setters, and MessageTransform lets other types convert
 * themselves into this form.
 */
package com.melvenix.android.domain;

import android.os.Bundle;

import com.melvenix.lib.R;

import java.io.Serializable;
import java.util.Date;

public class CommonMessage implements Serializable {
    private static final long serialVersionUID = -328837307578998176L;

    /**
     * Implementors produce a CommonMessage; the argument lets a caller pass an existing instance
     * in, as CommonSession.SessionTransform does for sessions.
     */
    public static interface MessageTransform {
        public CommonMessage convertToMessage(CommonMessage t);
    }

    public static enum SessionMark {
        DEFAULT, BACKLOG
    }

    public Bundle mPhotoBundle;
    public Bundle mMessageBundle;
    public String mName;
    public SessionMark mMark = SessionMark.DEFAULT;
    public Date mUpdateTime;
    public long mTipNum = 0;
    /**
     * Defaults to 4, the same value Comment.convertToSession gives an item that has a server id.
     */
    public int mMessageState = 4;

    public String mMessageLocalID;
    public String mMessageServiceID;
    public String mChildLocalID;
    public String mChildServiceID;
    public String[] mPhotos;
    public String mText;

    /**
     * Reads mHasDetail, which is a public field, so it can also be changed directly.
     */
    public boolean hasDetail() {
        return mHasDetail;
    }

    public Bundle getPhotoBundle() {
        return mPhotoBundle;
    }

    /**
     * Despite its name, this setter stores into mPhotoBundle, the field getPhotoBundle returns.
     */
    public void setExtraBundle(Bundle extra) {
        mPhotoBundle = extra;
    }

    public Bundle getMessageBundle() {
        return mMessageBundle;
    }

    public void setMessageBundle(Bundle extra) {
        mMessageBundle = extra;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public SessionMark getMessageMark() {
        return mMark;
    }

    public void setMessageMark(SessionMark mark) {
        this.mMark = mark;
    }

    public void setUpdateTime(Date date) {
        this.mUpdateTime = date;
    }

    public Date getUpdateTime() {
        return mUpdateTime;
    }

    public int getMsgState() {
        return mMessageState;
    }

    public void setMessageState(int state) {
        mMessageState = state;
    }

    public void setTipNum(long tipnum) {
        mTipNum = tipnum;
    }

    public long getTipNum() {
        return mTipNum;
    }

    public void setMessageLocalID(String localID) {
        mMessageLocalID = localID;
    }

    public String getMessageLocalID() {
        return mMessageLocalID;
    }

    public void setMessageServiceID(String id) {
        mMessageServiceID = id;
    }

    public String getMessageServiceID() {
        return mMessageServiceID;
    }

    public String[] getPhotos() {
        return mPhotos;
    }

    public void setPhotos(String[] mPhotos) {
        this.mPhotos = mPhotos;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public static final int PRIORITY_DEFAULT_VALUE = 0;
    /**
     * Starts at PRIORITY_DEFAULT_VALUE (0), and nothing in this class changes it.
     */
    public int mPriority = PRIORITY_DEFAULT_VALUE;

    /**
     * The two drawable defaults come from different R classes, one in com.melvenix.lib and one in
     * com.melvenix.client.
     */
    public int mBackgroundId = R.drawable.selector_listview_item;

    /**
     * Stays false until set directly, and hasDetail reports its value.
     */
    public boolean mHasDetail = false;

    /**
     * The fallback avatar drawable, resolved from the client R class.
     */
    public int defaultPhotoId = com.melvenix.client.R.drawable.common_img_people;
}
