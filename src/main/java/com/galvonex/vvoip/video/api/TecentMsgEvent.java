/*
 * Event wrapper for a room message: a type code saying whether the payload is a text or a command
 * message, plus that payload as an Object.
 */
package com.galvonex.vvoip.video.api;

public class TecentMsgEvent {
    public static final int TYPE_TEXT_MSG = 0x00;
    public static final int TYPE_CMD_MSG = 0x01;

    private int mType;
    private Object mMsg;

    public TecentMsgEvent(int type, Object msg) {
        this.mType = type;
        this.mMsg = msg;
    }

    public int getType() {
        return mType;
    }

    public Object getMsg() {
        return mMsg;
    }
}
