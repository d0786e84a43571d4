/*
 * File descriptor passed between native code and H5 JavaScript. It can be built from a KdFileInfo
 * or from a JSON object, and written back to JSON or to a KdFileInfo. The two directions do not
 * carry the same fields: JSON output holds only the seven basic fields. fileDownloadUrl and
 * isReadOnly come in only through constructFromJson and go out only through toKdDocInfo.
 */
package com.melvenix.android.domain;

import com.melvenix.android.data.prefs.UserPrefs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简介：Native与H5 JS交互使用的基础类型
 */

public class JSFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String fileId;
    public String tpFileId;
    public String md5;
    public String fileName;
    public String fileExt;
    public String fileTime;
    public long fileSize;

    public String fileDownloadUrl;
    public boolean isReadOnly;

    /**
     * A null String field is left out of the result, because JSONObject.put with a null value
     * removes the key. fileSize is always written, 0 when unset.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();

        result.put("fileId", fileId);
        result.put("tpFileId", tpFileId);
        result.put("md5", md5);
        result.put("fileName", fileName);
        result.put("fileExt", fileExt);
        result.put("fileTime", fileTime);
        result.put("fileSize", fileSize);

        return result;
    }

    /**
     * Returns null for null input. The upload date becomes fileTime and the file length becomes
     * fileSize. Download URL and read-only stay unset.
     */
    public static JSFileInfo construct(KdFileInfo kdFileInfo) {
        JSFileInfo result = null;
        if (kdFileInfo != null) {
            result = new JSFileInfo();
            result.fileId = kdFileInfo.getFileId();
            result.tpFileId = kdFileInfo.getTpFileId();
            result.md5 = kdFileInfo.getMd5();
            result.fileName = kdFileInfo.getFileName();
            result.fileExt = kdFileInfo.getFileExt();
            result.fileTime = kdFileInfo.getUploadDate();
            result.fileSize = kdFileInfo.getFileLength();
        }
        return result;
    }


    /**
     * Returns null for null input. Missing keys give "" for strings, 0 for fileSize and false for
     * isReadOnly.
     */
    public static JSFileInfo constructFromJson(JSONObject jsonObject) {
        JSFileInfo result = null;
        if (jsonObject != null) {
            result = new JSFileInfo();
            result.fileId = jsonObject.optString("fileId");
            result.tpFileId = jsonObject.optString("tpFileId");
            result.md5 = jsonObject.optString("md5");
            result.fileName = jsonObject.optString("fileName");
            result.fileExt = jsonObject.optString("fileExt");
            result.fileTime = jsonObject.optString("fileTime");
            result.fileSize = jsonObject.optLong("fileSize");

            result.fileDownloadUrl = jsonObject.optString("fileDownloadUrl");
            result.isReadOnly = jsonObject.optBoolean("isReadOnly", false);
        }
        return result;
    }

    /**
     * The owner id is always the current user id from UserPrefs, whatever owner the file first
     * had.
     */
    public KdFileInfo toKdDocInfo() {
        KdFileInfo result = new KdFileInfo(fileId, fileName, fileExt, fileSize, fileTime);

        result.setFileOnlyRead(isReadOnly);
        result.setTpFileId(tpFileId);
        result.setMd5(md5);
        result.setOwnerId(UserPrefs.getWbUserId());
        result.setDownloadUrl(fileDownloadUrl);

        return result;
    }
}
