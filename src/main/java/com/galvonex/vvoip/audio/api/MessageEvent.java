/*
 * Wraps a signalling message event: a type code, an optional channel and account, the raw text and
 * its parsed AgoraMessage. Constructors that take raw text parse it at once with
 * AgoraMessage.parseJson. The constructor that takes an AgoraMessage copies its id instead. The
 * is... predicates sort received control messages by content string, looking only at type-0
 * messages that the current user did not create.
 */
package com.galvonex.vvoip.audio.api;

import android.support.annotation.NonNull;

import com.dornemex.eas.eclite.model.Me;

public class MessageEvent {
    public static final String MUTE_MYSELF = "muteself";
    public static final String UNMUTE_MYSELF = "unmuteself";
    public static final String QUIT = "quit";
    public static final String SHAREFILE = "fileShare";
    public static final String SHAREFILE_FINISH = "fileShareFinished";
    public static final int TYPE_SEND_ERROR = 0;
    public static final int TYPE_SEND_SUCCESS = 1;
    public static final int TYPE_RECEIVE = 2;
    public static final int TYPE_SESSION_CLOSED = 3;
    public static final int TYPE_SESSION_KICKED = 4;
    private int type;
    private String channelId;
    private String account;
    private String msg;
    private String msgId;
    private AgoraMessage am;

    /**
     * Only this constructor fills msgId, and only when am is non-null; the others leave it null
     * until setMsgId.
     */
    public MessageEvent(int type, AgoraMessage am) {
        this.type = type;
        this.am = am;
        if (am != null) {
            this.msgId = am.getId();
        }
    }

    /**
     * Always TYPE_RECEIVE, since this form carries an incoming message with its channel and
     * sender.
     */
    public MessageEvent(String channelId, String account, String msg) {
        this.type = TYPE_RECEIVE;
        this.channelId = channelId;
        this.account = account;
        this.msg = msg;
        this.am = AgoraMessage.parseJson(msg);
    }

    public MessageEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
        this.am = AgoraMessage.parseJson(msg);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AgoraMessage getAm() {
        return am;
    }

    /**
     * True only for a type-0 "quit" whose creator equals callCreator and is not the current user;
     * callCreator must be non-null because equals is called on it.
     */
    public boolean isQuit(@NonNull String callCreator) {
        return am != null && am.getType() == 0 && QUIT.equals(am.getContent())
                && callCreator.equals(am.getCreateBy()) &&
                !Me.get().isCurrentMe(am.getCreateBy());
    }

    /**
     * Like isQuit but with no creator match: any other user's "fileShare" message qualifies.
     */
    public boolean isShareFileMsg() {
        return am != null && am.getType() == 0 && SHAREFILE.equals(am.getContent()) &&
                !Me.get().isCurrentMe(am.getCreateBy());
    }

    public boolean isFinishShare() {
        return am != null && am.getType() == 0 && SHAREFILE_FINISH.equals(am.getContent()) &&
                !Me.get().isCurrentMe(am.getCreateBy());
    }
}
