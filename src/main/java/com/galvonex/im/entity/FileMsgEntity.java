/*
 * Holds a file or emoji message: the constructor copies the common fields from a received
 * RecMessageItem and, when paramJson is set, parseParam reads the file metadata, emoji type and
 * folder. The emoji checks compare emojiType with "original", and isCanMoveFile tests whether a
 * file id was parsed.
 */
package com.galvonex.im.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件消息和表情消息
 */
public class FileMsgEntity extends RecMessageItem {

    public boolean isEncrypted;

    public String ext;

    public String size;

    public String previewId;

    /**
     * 文件名称
     */
    public String name;

    /**
     * 文件id
     */
    public String fileId;

    public String uploadDate;

    public String emojiType;
    public String folderId;
    public String folderName;

    public FileMsgEntity() {
    }

    public FileMsgEntity(RecMessageItem item) {
        this.content = item.content;
        this.direction = item.direction;
        this.fromClientId = item.fromClientId;
        this.fromUserId = item.fromUserId;
        this.msgId = item.msgId;
        this.msgLen = item.msgLen;
        this.msgType = item.msgType;
        this.nickname = item.nickname;
        this.sendTime = item.sendTime;
        this.sourceMsgId = item.sourceMsgId;
        this.status = item.status;
        this.paramJson = item.paramJson;
        this.ftype = item.ftype;
        this.notifyDesc = item.notifyDesc;
        this.notifyType = item.notifyType;
        this.notifyStatus = item.notifyStatus;
        this.important = item.important;
        this.unReadUserCount = item.unReadUserCount;
        this.clientMsgId = item.clientMsgId;
        this.groupId = item.groupId;
        this.isImg = item.isImg;
        this.isGif = item.isGif;
        this.syncFlag = item.syncFlag;
        this.isMiddle = item.isMiddle;
        this.localPath = item.localPath;
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(paramJson);
            // optBoolean gives false when the key is absent.
            this.isEncrypted = obj.optBoolean("isEncrypted");
            // The id is read from the key file_id, unlike the other keys here, which are camel
            // case.
            this.fileId = obj.optString("file_id");
            this.name = obj.optString("name");
            this.uploadDate = obj.optString("uploadDate");
            this.ext = obj.optString("ext");
            // size is kept as the string from the JSON, not as a number.
            this.size = obj.optString("size");
            this.previewId = obj.optString("previewId");
            this.emojiType = obj.optString("emojiType");

            this.folderId = obj.optString("folderId");
            this.folderName = obj.optString("folderName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是原图表情
     */
    @Override
    public boolean isOriginalEmoji() {
        // Compares without case, so "Original" counts here, yet isEmojiOriginal below would reject
        // it.
        return "original".equalsIgnoreCase(emojiType);
    }

    @Override
    public boolean isEmojiOriginal() {
        // Stricter: also needs msgType 8 and a non-null paramJson, and matches only the exact
        // lower-case word.
        return msgType == 8 && paramJson != null && "original".equals(emojiType);
    }

    /** A file with a server id, which can be moved into a folder. */
    public boolean isCanMoveFile() {
        // optString leaves an empty string when file_id is missing, and the field is null when
        // parsing never ran; isEmpty treats both as not movable.
        return !TextUtils.isEmpty(fileId);
    }
}
