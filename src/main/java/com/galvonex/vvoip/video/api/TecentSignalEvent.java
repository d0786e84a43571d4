/*
 * Event for the signalling session: a type code for logout, login success, connect or disconnect,
 * plus an Object payload.
 */
package com.galvonex.vvoip.video.api;

public class TecentSignalEvent {

    public static final int TYPE_LOGOUT = 0x00;
    public static final int TYPE_LOGIN_SUCCESS = 0x01;
    public static final int TYPE_TIM_CONNECT = 0x02;
    public static final int TYPE_TIM_DISCONNECT = 0x03;

    private int mType;
    private Object mMsg;

    public TecentSignalEvent(int type, Object msg){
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
