/*
 * Carries one change in a call channel's membership, and which fields are set depends on the type
 * code. An own join or leave carries the channel id, a single member carries an account and uid,
 * and type 2 carries the whole member list.
 */
package com.galvonex.vvoip.audio.api;

/**
 * 频道成员变化事件。type：-1 加入失败，1 自己已加入，2 成员列表，3 有人加入，4 有人离开，5 自己已离开
 */
public class JoinEvent {

    private int type;
    private String channelId;
    private String account;
    private int uid;
    private String[] accounts;
    private int[] uids;
    private int errorCode;

    public JoinEvent() {
    }

    /** 自己加入了频道 channelId */
    public JoinEvent(int type, String channelId) {
        this.type = type;
        this.channelId = channelId;
    }

    public JoinEvent(int type, String account, int uid) {
        this.type = type;
        this.account = account;
        this.uid = uid;
    }

    public JoinEvent(String[] accounts, int[] uids) {
        this.type = 2;
        this.accounts = accounts;
        this.uids = uids;
    }

    /**
     * Fills the fields in place and returns this, so new JoinEvent().initJoinFailed(channel, code)
     * builds a failure event in one expression.
     */
    public JoinEvent initJoinFailed(String channelId, int errorCode) {
        this.type = -1;
        this.channelId = channelId;
        this.errorCode = errorCode;
        return this;
    }

    public JoinEvent initLeaved(String channelId, int errorCode) {
        this.type = 5;
        this.channelId = channelId;
        this.errorCode = errorCode;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    public String[] getAccounts() {
        return accounts;
    }
}
