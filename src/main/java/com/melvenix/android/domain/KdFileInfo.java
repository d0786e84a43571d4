/*
 * Describes a file or folder gathered from several sources: the file server's Gson FileInfo, its
 * JSON lists, the JSON this class writes itself, or the recent-files table that stores that JSON.
 * The JSON constructor reads the keys that toJson writes first and falls back to server names, so
 * stored entries read back with the same fields. getFileInfo goes the other way for create
 * requests, and updateFileDetail merges a later detail answer into the fields. Third-party and
 * download addresses are chosen at read time from whichever ids are present.
 */
package com.melvenix.android.domain;

import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.image.ImageLoaderUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A file of the cloud disk or of a group (docrest), or a folder.
 */
public class KdFileInfo implements Serializable {
    /**
     * The server file id. tpFileId is set only for third-party files and takes precedence in
     * getTpOrFileId.
     */
    private String fileId;
    private String tpFileId;
    private String fileName;
    private String fileExt;
    private long fileLength;
    private String uploadDate;
    private String ownerId;
    private String ownerName;
    private String groupId;
    private String msgId;
    private String folderId;
    private String folderName;
    private String fileType;
    private String md5;
    private String appId;
    private String lappName;
    private String previewUrl;
    private String downloadUrl;
    private boolean encrypted;
    private boolean secret;
    private boolean folder;
    private boolean readOnly;
    private boolean read;
    /**
     * Kept only in memory. toJson does not write it, so it is lost after a recent-files round
     * trip.
     */
    private FileDetail fileDetail;

    public KdFileInfo() {
    }

    /**
     * Fields not passed here stay null or false.
     */
    public KdFileInfo(String fileId, String fileName, String fileExt, long fileLength, String uploadDate) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.fileLength = fileLength;
        this.uploadDate = uploadDate;
    }

    /** A file entry of the file server's Gson list (FileInfo). */
    public KdFileInfo(FileInfo f) {
        // A null FileInfo leaves an empty object with null strings, 0 length and false flags.
        if (f == null) {
            return;
        }
        fileId = f.fileId;
        tpFileId = f.tpFileId;
        fileName = f.fileName;
        fileExt = f.fileExt;
        md5 = f.md5;
        folder = f.isDir;
        readOnly = f.isReadOnly;
        folderId = f.folderId;
        folderName = f.folderName;
        msgId = f.messageId;
        // Some server entries name the person as user rather than owner, so userId and userName
        // fill in when the owner fields are null.
        ownerId = f.ownerId != null ? f.ownerId : f.userId;
        ownerName = f.ownerName != null ? f.ownerName : f.userName;
        fileLength = f.length;
        encrypted = f.isEncrypted;
        uploadDate = f.uploadTime;
    }

    /** A docInfos/list entry of the file server, or the JSON of toJson(). */
    public KdFileInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        // The fallback is read first. A toJson entry has "fileId", and a docInfos entry with only
        // "id":"f9" gives "f9". With neither key the field is "", not null.
        fileId = json.optString("fileId", json.optString("id"));
        tpFileId = json.optString("tpFileId");
        fileName = json.optString("fileName", json.optString("name"));
        fileExt = json.optString("fileExt", json.optString("ext"));
        // optLong cannot tell a missing key from 0, so has() chooses the key. An entry with
        // "length":2048 and no "fileLength" gives 2048.
        fileLength = json.has("fileLength") ? json.optLong("fileLength") : json.optLong("length");
        // Tries three names in turn: uploadDate, then uploadTime, then time.
        uploadDate = json.optString("uploadDate", json.optString("uploadTime", json.optString("time")));
        ownerId = json.optString("ownerId");
        ownerName = json.optString("ownerName");
        groupId = json.optString("groupId", json.optString("threadId"));
        msgId = json.optString("msgId", json.optString("messageId"));
        folderId = json.optString("folderId");
        folderName = json.optString("folderName");
        fileType = json.optString("fileType");
        md5 = json.optString("md5");
        appId = json.optString("appId");
        lappName = json.optString("lappName");
        previewUrl = json.optString("previewUrl", json.optString("previewURL"));
        downloadUrl = json.optString("downloadUrl", json.optString("downloadURL"));
        // With neither key, optBoolean's own default leaves the flag false. The same holds for the
        // folder pair below.
        encrypted = json.optBoolean("isEncrypted", json.optBoolean("encrypted"));
        secret = json.optBoolean("isSecret");
        folder = json.optBoolean("isFolder", json.optBoolean("isDir"));
        readOnly = json.optBoolean("isReadOnly");
        read = json.optBoolean("isRead");
    }

    public KdFileInfo(String json) {
        // Empty or malformed text becomes null in parse, so the object is left empty instead of
        // throwing.
        this(parse(json));
    }

    private static JSONObject parse(String json) {
        try {
            return TextUtils.isEmpty(json) ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null string field is written as no
            // key and reads back as "" through the JSON constructor.
            o.put("fileId", fileId).put("tpFileId", tpFileId).put("fileName", fileName).put("fileExt", fileExt)
                    .put("fileLength", fileLength).put("uploadDate", uploadDate).put("ownerId", ownerId)
                    .put("ownerName", ownerName).put("groupId", groupId).put("msgId", msgId)
                    .put("folderId", folderId).put("folderName", folderName).put("fileType", fileType)
                    .put("md5", md5).put("appId", appId).put("lappName", lappName).put("previewUrl", previewUrl)
                    .put("downloadUrl", downloadUrl).put("isEncrypted", encrypted).put("isSecret", secret)
                    .put("isFolder", folder).put("isReadOnly", readOnly).put("isRead", read);
        } catch (JSONException e) {
            // keys are never null
        }
        return o.toString();
    }

    /** A row of the recent-files table (its "json" column). */
    public static KdFileInfo fromRecentCursor(Cursor cursor) {
        // The row holds toJson text, so this goes through the String constructor; a bad value
        // gives an empty file object.
        return new KdFileInfo(cursor.getString(cursor.getColumnIndex("json")));
    }

    /** The entry of a docrest/tp/file/create request. */
    public FileInfo getFileInfo() {
        // Only the fields FileInfo carries are copied. groupId, fileType, appId, lappName, the
        // URLs and the secret and read flags are left out, and the owner is always sent under
        // ownerId.
        FileInfo info = new FileInfo();
        info.fileId = fileId;
        info.tpFileId = tpFileId;
        info.fileName = fileName;
        info.fileExt = fileExt;
        info.md5 = md5;
        info.isDir = folder;
        info.isReadOnly = readOnly;
        info.folderId = folderId;
        info.folderName = folderName;
        info.messageId = msgId;
        info.ownerId = ownerId;
        info.ownerName = ownerName;
        info.length = fileLength;
        info.isEncrypted = encrypted;
        info.uploadTime = uploadDate;
        return info;
    }

    /** Takes over what the detail request tells about this file. */
    public void updateFileDetail(FileDetail detail) {
        // Stored even when null, which clears an earlier detail before returning.
        fileDetail = detail;
        if (detail == null) {
            return;
        }
        // Name, extension and length are replaced only when the detail has a value; a detail with
        // fileLength 0 keeps the old length.
        if (!TextUtils.isEmpty(detail.fileName)) {
            fileName = detail.fileName;
        }
        if (!TextUtils.isEmpty(detail.fileExt)) {
            fileExt = detail.fileExt;
        }
        if (detail.fileLength > 0) {
            fileLength = detail.fileLength;
        }
        // These fields are always replaced, so a detail without previewURL also clears a
        // previewUrl read from the list.
        encrypted = detail.isEncrypted;
        secret = detail.isSecret;
        appId = detail.appId;
        lappName = detail.lappName;
        previewUrl = detail.previewURL;
        downloadUrl = detail.downloadURL;
        ownerId = detail.ownerId;
    }

    public FileDetail getFileDetail() {
        return fileDetail;
    }

    /** The third-party id when there is one, else the file id. */
    public String getTpOrFileId() {
        // An empty or null tpFileId falls back to fileId. A file with tpFileId "t1" and fileId
        // "f1" gives "t1".
        return TextUtils.isEmpty(tpFileId) ? fileId : tpFileId;
    }

    public boolean isThirdPartFile() {
        return !TextUtils.isEmpty(tpFileId);
    }

    public String getFileId() { return fileId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    public String getTpFileId() { return tpFileId; }
    public void setTpFileId(String tpFileId) { this.tpFileId = tpFileId; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileExt() { return fileExt; }
    public void setFileExt(String fileExt) { this.fileExt = fileExt; }
    public long getFileLength() { return fileLength; }
    public void setFileLength(long fileLength) { this.fileLength = fileLength; }
    public String getUploadDate() { return uploadDate; }
    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
    public String getOwnerName() { return ownerName; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getFolderId() { return folderId; }
    public void setFolderId(String folderId) { this.folderId = folderId; }
    public String getFolderName() { return folderName; }
    public void setFolderName(String folderName) { this.folderName = folderName; }
    public String getFileType() { return fileType; }
    public void setFileType(String fileType) { this.fileType = fileType; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getAppId() { return appId; }
    public String getLappName() { return lappName; }
    public String getPreviewUrl() { return previewUrl; }
    /** The URL the server gave, else the file's address on the file server (as its pictures are shown). */
    public String getDownloadUrl() {
        // Only when both downloadUrl and fileId are empty does it return downloadUrl unchanged, as
        // null or "". The built address is not stored, so each call builds it again.
        return TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(fileId) ? ImageLoaderUtils.getDocumentPicUrl(fileId, null) : downloadUrl;
    }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public boolean isEncrypted() { return encrypted; }
    public void setEncrypted(boolean encrypted) { this.encrypted = encrypted; }
    public boolean isSecert() { return secret; }
    public boolean isFolder() { return folder; }
    public boolean isReadOnly() { return readOnly; }
    public void setFileOnlyRead(boolean readOnly) { this.readOnly = readOnly; }
    public boolean isRead() { return read; }
}
