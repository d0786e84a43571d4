/*
 * Signalling message sent as JSON through a voice meeting channel, with Gson converting it in both
 * directions. Each new message gets a random UUID id, and the sender, time, access code and server
 * host travel along with its type and content.
 */
package com.galvonex.vvoip.audio.api;

import com.google.gson.Gson;

import java.util.UUID;

/**
 * 语音会议频道内的信令消息（退出、静音、文件共享等），以 JSON 在频道里收发。
 * type 0 为会议信令，1 为个人状态（静音）
 */
public class AgoraMessage {

    private String id = UUID.randomUUID().toString();
    private int type;
    private String content;
    private String createBy;
    private long createTime;
    private String accessCode;
    private String serverHost;

    /** 解析失败返回 null */
    public static AgoraMessage parseJson(String json) {
        try {
            // Gson builds the object through the no-argument constructor, so JSON without an id
            // still gets a fresh random one. Malformed text yields null.
            return new Gson().fromJson(json, AgoraMessage.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        // Null fields are left out, as Gson does by default.
        return new Gson().toJson(this);
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }
}
