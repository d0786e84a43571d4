/*
 * Holds one unsent new post, repost or comment: its text, location, group, share target, and lists
 * of photo and other attachments. A draft is stored as a JSON string and read back with Gson,
 * either from a raw string or from the "json" column of a cursor row whose "_id" becomes the draft
 * id. The draft also converts to and from a CommonSession so it can be shown as an outgoing
 * message. In both directions, each photo or file entry is copied into the other side's list type.
 * The attachment kind is chosen from the file extension.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.BaseType;
import com.melvenix.android.util.AMRUtil;
import com.galvonex.request.IProguardKeeper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import ru.truba.touchgallery.bean.Picture;

public class Draft extends BaseType implements Serializable, CommonSession.SessionTransform, IProguardKeeper
{
    private static final long serialVersionUID = -4358801220082123189L;
    /**
     * Values stored in draftType through setType. A new Draft starts as TYPE_DRAFT_NEW.
     */
    public final static int TYPE_DRAFT_NEW = 1;
    public final static int TYPE_DRAFT_REPOST = 2;
    public final static int TYPE_DRAFT_COMMENT = 3;
    
    /**
     * Stays -1 until setId is called. fromCursor always overwrites it with the row's "_id".
     */
    private long id = -1;
    private long createAt;
    private int draftType = TYPE_DRAFT_NEW;
    private int iOperate = 0;
    /**
     * lat and lon both start at -1. The setters store any value unchanged.
     */
    private double lat = -1;
    private double lon = -1;
    private int mMode = 0;
    /**
     * The String fields start as "". Most of their setters turn null into "", but setShareTarget
     * and setUpdateCommentPersonName store null as given.
     */
    private String mStatusID = "";
    private String mCommentID = "";
    private String mOriginContent = "";
    private String mFeatureName = "";
    private String mContent = "";
    /**
     * Both attachment lists stay null until they are set or filled by sessionConvertToDraft.
     * Readers must check for null as well as for an empty list.
     */
    private ArrayList<ImageUrl> mPhotoAttachments;
    private ArrayList<StatusAttachment> mVideoAttachments;
    private String mGroupID = "";
    private String mGroupName = "";
    private String mShareTarget = "";
    private String mUpdateCommentPersonName = "";
    
    public Status status;
    
    public boolean mComeFromCheckin = false;
    
    public String currentStatusId = null;
    
    public String getShareTarget() {
        return mShareTarget;
    }
    
    public void setShareTarget(String groupName) {
        this.mShareTarget = groupName;
    }
    
    public void setMode(int mMode) {
        this.mMode = mMode;
    }
    
    public int getMode() {
        return mMode;
    }
    
    public int getiOperate() {
        return iOperate;
    }
    
    public void setiOperate(int iOperate) {
        this.iOperate = iOperate;
    }
    
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public String getContent() {
        return mContent;
    }
    
    public void setContent(String content) {
        mContent = (content == null) ? "" : content;
    }
    
    public long getCreateAt() {
        return createAt;
    }
    
    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }
    
    public int getType() {
        return draftType;
    }
    
    public void setType(int type) {
        this.draftType = type;
    }
    
    public void setStatusId(String id) {
        mStatusID = (id == null) ? "" : id;
    }
    
    public String getStatusId() {
        return mStatusID;
    }
    
    public void setUpdateCommentPersonName(String updateCommentPersonName)
    {
        // Unlike the other String setters, this one stores null as given.
        mUpdateCommentPersonName = updateCommentPersonName;
    }
    
    public String getUpdateCommentPersonName()
    {
        return mUpdateCommentPersonName;
    }
    
    public void setCommentId(String id) {
        mCommentID = (id == null) ? "" : id;
    }
    
    public String getCommentId() {
        return mCommentID;
    }
    
    public void setOriginContent(String content) {
        mOriginContent = (content == null) ? "" : content;
    }
    
    public String getOriginContent() {
        return mOriginContent;
    }
    
    public void setGroupName(String name) {
        mGroupName = (name == null) ? "" : name;
    }
    
    public String getGroupName() {
        return mGroupName;
    }
    
    public void setGroupID(String id) {
        mGroupID = (id == null) ? "" : id;
    }
    
    public String getGroupID() {
        return mGroupID;
    }
    
    public double getLat() {
        return lat;
    }
    
    public void setLat(double lat) {
        this.lat = lat;
    }
    
    public double getLon() {
        return lon;
    }
    
    public void setLon(double lon) {
        this.lon = lon;
    }
    
    public String getFeatureName() {
        return mFeatureName;
    }
    
    public void setFeatureName(String str) {
        mFeatureName = (str == null) ? "" : str;
    }
    
    public ArrayList<ImageUrl> getPhotoAttachments() {
        return mPhotoAttachments;
    }
    
    public void setPhotoAttachments(ArrayList<ImageUrl> photos) {
        // Stores the caller's list itself, so later changes to that list show up in the draft.
        mPhotoAttachments = photos;
    }
    
    public ArrayList<StatusAttachment> getVideoAttachments() {
        return mVideoAttachments;
    }
    
    public void setVideoAttachments(ArrayList<StatusAttachment> attachs) {
        mVideoAttachments = attachs;
    }
    
    public static Draft fromJson(String src) {
        Gson gson = new Gson();
        return gson.fromJson(src, Draft.class);
    }
    
    /**
     * The cursor must already point at a row. Any id inside the JSON is replaced by the "_id"
     * column. That column is read with getInt and then widened to long.
     */
    public static Draft fromCursor(Cursor c) {
        Gson gson = new Gson();
        String src = c.getString(c.getColumnIndex("json"));
        Draft draft = gson.fromJson(src, Draft.class);
        
        draft.setId(c.getInt(c.getColumnIndex("_id")));
        
        return draft;
    }
    
    /**
     * Copies the creation time, the thread id (as status id) and the text into a new draft. It
     * also writes the current user into the passed session, so the argument is changed. When the
     * session has null or empty photo or attachment lists, the matching draft list stays null.
     */
    public static Draft sessionConvertToDraft(CommonSession session) {
        Draft draft = new Draft();
        draft.createAt = session.mCreate;
        draft.mStatusID = session.mThreadID;
        draft.mContent = session.mText;
        session.mUser = RuntimeConfig.getUser();
        
        if ((session.mPhotos != null) && (session.mPhotos.size() > 0)) {
            ArrayList<ImageUrl> urls = new ArrayList<ImageUrl>(
                    session.mPhotos.size());
            
            for (int i = 0; i < session.mPhotos.size(); i++) {
                Picture tempPicture = session.mPhotos.get(i);
                // Each Picture's original_pic becomes the ImageUrl's original URL. Its fileId is
                // kept as the service id.
                ImageUrl tempUrl = new ImageUrl(tempPicture.original_pic);
                tempUrl.mServiceID = tempPicture.fileId;
                urls.add(tempUrl);
            }
            draft.mPhotoAttachments = urls;
        }
        
        if ((session.mAttachments != null)
                && (session.mAttachments.size() > 0)) {
            ArrayList<StatusAttachment> attachs = new ArrayList<StatusAttachment>(
                    session.mAttachments.size());
            
            for (int i = 0; i < session.mAttachments.size(); i++) {
                Attachment tempAttachment = session.mAttachments.get(i);
                StatusAttachment attach = new StatusAttachment(
                        tempAttachment.getUrl());
                attach.setServiceID(tempAttachment.getFileId());
                attach.setThumbUrl(tempAttachment.getThumbUrl());
                
                // The kind is picked per attachment from the original URL's case-sensitive suffix.
                // For example, "x.amr" becomes VOICE, "x.mp4" becomes VIDEO, and "x.pdf" or
                // "x.AMR" becomes FILE.
                if (attach.getOriginalUrl().endsWith(".amr")) {
                    attach.setType(StatusAttachment.AttachmentType.VOICE);
                }
                else if (attach.getOriginalUrl().endsWith(".mp4")) {
                    attach.setType(StatusAttachment.AttachmentType.VIDEO);
                }
                else {
                    attach.setType(StatusAttachment.AttachmentType.FILE);
                }

                attachs.add(attach);
            }
            draft.mVideoAttachments = attachs;
        }
        
        return draft;
    }
    
    /**
     * Fills the passed session, or a new one when null is given, so an existing session object can
     * be reused. mAttachmentType starts at 1 and gains bits: 0x10 for photos, then 2, 8 or 4 for
     * the first attachment. For example, photos plus an .mp4 first attachment give 1 | 0x10 | 8 =
     * 25. When the draft has no photos or attachments, the session's earlier mPhotos or
     * mAttachments are left as they were.
     */
    @Override
    public CommonSession convertToSession(CommonSession session) {
        
        if (session == null) {
            session = new CommonSession();
        }
        
        session.mMsgState = 3;
        // The session id is the creation time as text. Two drafts with the same createAt therefore
        // map to the same id.
        session.mId = String.valueOf(createAt);
        session.mUnread = false;
        session.mThreadID = mStatusID;
        session.mCreate = createAt;
        session.mType = CommonSession.MessageType.ME;
        session.mUser = RuntimeConfig.getUser();
        session.mText = mContent;
        session.mAttachmentType = 1;
        
        if ((mPhotoAttachments != null) && (mPhotoAttachments.size() > 0)) {
            ArrayList<Picture> pictures = new ArrayList<Picture>(
                    mPhotoAttachments.size());
            // The list is attached to the session before it is filled. This works because the
            // session holds the same list object.
            session.mPhotos = pictures;
            for (int i = 0; i < mPhotoAttachments.size(); i++) {
                Picture tempPicture = new Picture();
                ImageUrl tempUrl = mPhotoAttachments.get(i);
                tempPicture.fileId = tempUrl.mServiceID;
                // The file name is the last path segment of the original URL. For example,
                // "/sdcard/p/a.jpg" gives "a.jpg".
                tempPicture.fileName = new File(tempUrl.getOriginalUrl())
                        .getName();
                tempPicture.original_pic = tempUrl.getOriginalUrl();
                pictures.add(tempPicture);
            }
            session.mAttachmentType |= 0x10;
        }
        
        if ((mVideoAttachments != null) && (mVideoAttachments.size() > 0)) {
            ArrayList<Attachment> attachments = new ArrayList<Attachment>(
                    mVideoAttachments.size());
            for (int i = 0; i < mVideoAttachments.size(); i++) {
                StatusAttachment tempAttach = mVideoAttachments.get(i);
                Attachment tempAttachment = new Attachment();
                tempAttachment.setFileId(tempAttach.mServiceID);
                tempAttachment.setFileName(new File(tempAttach
                        .getOriginalUrl()).getName());
                tempAttachment.setThumbUrl(tempAttach.getThumbUrl());
                tempAttachment.setUrl(tempAttach.getOriginalUrl());
                attachments.add(tempAttachment);
            }
            
            // The first attachment decides the attachment type flag
            if (attachments.get(0).getFileName().endsWith(".amr")) {
                session.mAttachmentType |= 2;
                // The duration is read only when the URL names an existing local file. On
                // IOException the trace is printed and the file time stays unset.
                File file = new File(attachments.get(0).getUrl());
                if (file.exists()) {
                    try {
                        attachments.get(0)
                                .setFileTime(AMRUtil.getAmrDuration(file));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (attachments.get(0).getFileName().endsWith(".mp4")) {
                session.mAttachmentType |= 8;
            }
            else {
                session.mAttachmentType |= 4;
            }
            
            session.mAttachments = attachments;
        }
        
        return session;
    }
}
