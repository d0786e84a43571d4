/*
 * Builds a comment from server JSON and converts it into a CommonSession for display. The
 * JSONObject constructor reads the text, timestamps and reply fields, turns the pictures and
 * attachment arrays into lists, and records what it found as bit flags in type. It also fills the
 * user from the person cache and copies group fields from an embedded status. convertToSession
 * then copies those fields, the flags and the lists into a new or reused CommonSession. When the
 * first attachment is .amr, it also reads the voice duration from local storage.
 */
package com.melvenix.android.domain;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.AMRUtil;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.JSONUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

public class Comment implements Serializable,
        CommonSession.SessionTransform {
    private static final long serialVersionUID = 1608000492860584608L;

    public long createdAt;
    public String id;
    public String text;
    public String source;
    public boolean isTruncated;
    public String inReplyToStatusId;
    public String inReplyToUserId;
    public boolean isFavorited;
    public String inReplyToScreenName;
    /**
     * Both coordinates default to -1, and neither constructor assigns them, so they stay -1 unless
     * a caller sets them.
     */
    public double latitude = -1;
    public double longitude = -1;
    public User user;
    public RetweetDetails retweetDetails;
    /**
     * The JSONObject constructor stores the raw created_at text here, while createdAt holds the
     * numeric createtime value.
     */
    public String createdAtLocal = "";
    public String retweetId = "";
    public String userId = "";
    public String taskNewUserName;
    public String in_reply_to_comment_text;
    public String in_reply_to_status_text;
    // 群组属性
    public String groupId = "";
    public String groupName = "";
    // 附件属性
    public ArrayList<Picture> pictures;
    public ArrayList<Attachment> attachments;
    public int attachmentCount = 0;
    /**
     * Nothing in this class assigns it; convertToSession uses it as the session id when the
     * comment already has a server id.
     */
    public String temp_local_id;
    public int picCount = 0;
    public String thumbnail_pic = "";
    public String original_pic = "";
    public String bmiddle_pic = "";

    /**
     * Bit flags for the content found while parsing: 1 is always set, 0x10 means pictures, 2 means
     * the first attachment ends in .amr, 8 means .mp4 and 4 means any other file name;
     * convertToSession passes the value on as mAttachmentType.
     */
    public int type = 1;

    public Comment() {

    }

    /**
     * Reads only id, text, source and created_at; createdAt stays 0 when JSONUtil.parseDate
     * returns null, and user is an empty User with no cache lookup.
     */
    public Comment(String str) throws WeiboException {
        JSONObject json = null;
        try {
            json = new JSONObject(str);
        } catch (JSONException jsone) {
            throw new WeiboException(jsone.getMessage() + ":" + str, jsone);
        }
        id = json.optString("id");
        text = json.optString("text");
        source = json.optString("source");
        if (json.optString("created_at") != null) {
            Date d = JSONUtil.parseDate(json.optString("created_at"),
                    "EEE MMM dd HH:mm:ss z yyyy");
            if (d != null) {
                createdAt = d.getTime();
            }
        }
        user = new User();
    }

    public Comment(JSONObject json) throws WeiboException {
        constructJson(json);
    }

    /**
     * Precondition: createtime must be decimal number text, because Long.valueOf throws
     * NumberFormatException on anything else and nothing here catches it.
     */
    private void constructJson(JSONObject json) throws WeiboException {
        // 基本属性
        id = json.optString("id");
        text = json.optString("content");
        source = json.optString("source");
        createdAt = Long.valueOf(json.optString("createtime"));
        userId = json.optString("userId");
        taskNewUserName = json.optString("taskNewUserName");
        createdAtLocal = json.optString("created_at");
        inReplyToStatusId = json.optString("in_reply_to_status_id");
        inReplyToUserId = json.optString("in_reply_to_user_id");
        inReplyToScreenName = json.optString("in_reply_to_screen_name");
        in_reply_to_comment_text = json
                .optString("in_reply_to_comment_text");
        in_reply_to_status_text = json.optString("in_reply_to_status_text");
        // 图片的解析
        type = 1;
        // The list is created whenever the key is present, even if the array is empty, which
        // leaves picCount at 0; when the key is absent, pictures stays null. For example, two
        // pictures give picCount 2 and type 1 | 0x10 = 17.
        if (!json.isNull("pictures")) {
            pictures = new ArrayList<>();
            JSONArray json_pictures = json.optJSONArray("pictures");
            if (json_pictures != null && json_pictures.length() > 0) {
                final int count = json_pictures.length();
                for (int i = 0; i < count; ++i) {
                    pictures.add(new Picture(json_pictures.optJSONObject(i)));
                }
                // The first picture's three URLs are copied to the top-level fields so
                // single-image views can read them directly.
                thumbnail_pic = pictures.get(0).thumbnail_pic;
                original_pic = pictures.get(0).original_pic;
                bmiddle_pic = pictures.get(0).bmiddle_pic;
                type |= 0x10;
            }
            picCount = pictures.size();
        }
        // 附件解析
        if (!json.isNull("attachment")) {
            attachments = new ArrayList<Attachment>();
            JSONArray json_attachment = json.optJSONArray("attachment");
            // Only the first attachment's file name decides the flags, and attachmentCount is set
            // only when the array is non-empty, so an empty array leaves an empty list with a
            // count of 0.
            if (json_attachment != null && json_attachment.length() > 0) {
                final int count = json_attachment.length();
                for (int i = 0; i < count; ++i) {
                    attachments.add(new Attachment(json_attachment
                            .optJSONObject(i)));
                }
                Attachment attachment = attachments.get(0);
                if (attachment.getFileName().endsWith(".amr")) {
                    type |= 2;
                } else if (attachment.getFileName().endsWith(".mp4")) {
                    type |= 8;
                    // 没有原图
                    type &= ~0x10;
                    if (pictures != null && !pictures.isEmpty()) {
                        attachment.setThumbUrl(pictures.get(0).original_pic);
                    }
                } else {
                    type |= 4;
                }
                attachmentCount = attachments.size();
            }
        }

        // 用户属性
        user = new User();
        // The user fields are filled only when the cache knows this userId; the screen name comes
        // from the JSON, not from the cache.
        PersonDetail p = Cache.getPersonByWbUserId(userId);
        if (p != null) {
            user.profileImageUrl = p.photoUrl;
            user.screenName = taskNewUserName;
            user.id = p.id;
        }
        Status status = null;
        // The embedded status is parsed only to copy its group id and name, which become "" when
        // they have no text.
        if (json.isNull("status") == false) {
            status = new Status(json.optJSONObject("status"));
        }
        // 群组属性
        if (status != null) {
            groupId = StringUtils.hasText(status.groupId) ? status.groupId : "";
            groupName = StringUtils.hasText(status.groupName) ? status.groupName : "";
        }
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public String getId() {
        return this.id;
    }

    public String getText() {
        return this.text;
    }

    public String getSource() {
        return this.source;
    }

    public boolean isTruncated() {
        return this.isTruncated;
    }

    public String getInReplyToStatusId() {
        return this.inReplyToStatusId;
    }

    public String getInReplyToUserId() {
        return this.inReplyToUserId;
    }

    public String getInReplyToScreenName() {
        return this.inReplyToScreenName;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public boolean isFavorited() {
        return this.isFavorited;
    }

    public User getUser() {
        return this.user;
    }

    /**
     * retweetDetails is never assigned in this class, so this stays false unless a caller sets the
     * field.
     */
    public boolean isRetweet() {
        return null != retweetDetails;
    }

    public RetweetDetails getRetweetDetails() {
        return retweetDetails;
    }

    /**
     * Builds one Comment per array element in the same order, through the JSONObject constructor.
     */
    public static List<Comment> constructComments(JSONArray list)
            throws WeiboException {
        final int size = list.length();
        List<Comment> statuses = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            statuses.add(new Comment(list.optJSONObject(i)));
        }
        return statuses;
    }

    public static List<Comment> constructComments(String str)
            throws WeiboException {
        JSONArray list;
        try {
            list = new JSONArray(str);
            return constructComments(list);
        } catch (JSONException jsone) {
            throw new WeiboException(jsone.getMessage() + ":" + str, jsone);
        }
    }

    /**
     * Identity rests only on id, so two comments with the same id are equal and hash alike
     * whatever their other fields hold.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return this == obj
                || (obj instanceof Comment && (this.id == null
                        ? ((Comment) obj).id == null
                        : this.id.equals(((Comment) obj).id)));
    }

    @Override
    public String toString() {
        return "Comment{" + "createdAt=" + createdAt + ", id=" + id
                + ", text='" + text + '\'' + ", source='" + source + '\''
                + ", isTruncated=" + isTruncated + ", inReplyToStatusId="
                + inReplyToStatusId + ", inReplyToUserId=" + inReplyToUserId
                + ", isFavorited=" + isFavorited + ", inReplyToScreenName='"
                + inReplyToScreenName + '\'' + ", latitude=" + latitude
                + ", longitude=" + longitude + ", retweetDetails="
                + retweetDetails + ", user=" + user + '}';
    }

    /**
     * Fills the given session when one is passed, otherwise a new one, and returns that object.
     */
    @Override
    public CommonSession convertToSession(CommonSession t) {
        CommonSession message = null;
        if (null == t) {
            message = new CommonSession();
        } else {
            message = t;
        }
        // A comment with an empty id gets state 3 and its createdAt as the id; otherwise it gets
        // state 4, temp_local_id as mId and the server id as mServiceID.
        if (Utils.isEmptyString(id)) {
            message.mMsgState = 3;
            message.mId = String.valueOf(createdAt);
        } else {
            message.mMsgState = 4;
            // 设置id为localId
            message.mId = temp_local_id;
            message.mServiceID = id;
        }
        message.mUnread = false;
        message.mThreadID = inReplyToStatusId;
        message.mCreate = createdAt;
        // userId defaults to "", so this comparison does not meet a null receiver unless the field
        // was set to null.
        if (userId.equals(RuntimeConfig.getUser().getId())) {
            message.mType = CommonSession.MessageType.ME;
        } else {
            message.mType = CommonSession.MessageType.OTHER;
        }
        message.mUser = user;
        message.mText = text;
        message.mAttachmentType = type;
        // The picture and attachment lists are handed over by reference, so the comment and the
        // session share them.
        if (picCount > 0) {
            message.mPhotos = pictures;
        }
        if (attachmentCount > 0) {
            // Only an .amr-flagged comment gets a duration: the file is looked up by name in the
            // voice directory, and if it is missing or reading throws IOException, fileTime keeps
            // its previous value; the shared Attachment is modified in place.
            if ((type & 0x02) > 0) {
                Attachment attachment = attachments.get(0);
                File file = new File(String.format("%s%s",
                        FileUtils.SDCARD_VOICE_STORE_DIR,
                        attachment.getFileName()));
                if (file.exists()) {
                    int fileTime;
                    try {
                        fileTime = AMRUtil.getAmrDuration(file);
                        attachment.setFileTime(fileTime);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            message.mAttachments = attachments;
        }

        return message;
    }
}
