/*
 * Holds file metadata in package-private fields. The Gson annotations let incoming JSON use
 * several key names for length, encryption and upload time.
 */
package com.melvenix.android.domain;

import com.google.gson.annotations.SerializedName;
import com.melvenix.android.data.BaseType;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * 文件信息
 */

public class FileInfo extends BaseType implements Serializable, IProguardKeeper {
    String fileId;          // 文件id
    String tpFileId;
    String fileName;          // 文件名称
    String fileExt;        //文件扩展名
    String md5;

    boolean isDir;
    boolean   isReadOnly;

    String folderId;
    String folderName;

    String messageId; //对应会话消息id

    //个人文件
    String ownerId;
    String tpPFolderId;

    //群文件
    String ownerName;
    String userId;
    String userName;
    /**
     * Gson reads this from either "length" or "fileLength" and writes it as "length". It stays 0
     * when both keys are absent.
     */
    @SerializedName(value = "length", alternate = "fileLength")
    long length = 0;

    @SerializedName(value = "isEncrypted", alternate = "encrypted")
    boolean isEncrypted;

    /**
     * Accepts "uploadTime", "time" or "createTime" on read. It is always written back as
     * "uploadTime".
     */
    @SerializedName(value = "uploadTime", alternate = {"time", "createTime"})
    String uploadTime;
}
