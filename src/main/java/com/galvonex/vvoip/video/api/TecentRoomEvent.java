/*
 * Room event for the event bus: a type code plus an Object payload. heartBeat posts
 * TYPE_ROOM_DELETE with a null payload when the room has ended.
 */
package com.galvonex.vvoip.video.api;

public class TecentRoomEvent {

    /**
     * Each event kind has its own code from 0 to 8, and subscribers branch on getType. The payload
     * type depends on the code.
     */
    public static final int TYPE_ROOM_DELETE = 0x00;
    public static final int TYPE_ROOM_DISCONNECT = 0x01;
    public static final int TYPE_ROOM_JOIN = 0x02;
    public static final int TYPE_ROOM_LEAVE = 0x03;
    public static final int TYPE_ROOM_USR_LIST = 0x04;
    public static final int TYPE_ROOM_USR_JOIN = 0x05;
    public static final int TYPE_ROOM_USR_QUIT = 0x06;
    public static final int TYPE_ROOM_VIDEO_ON = 0x07;
    public static final int TYPE_ROOM_VIDEO_OFF = 0x08;

    private int mType;
    private Object mMsg;

    public TecentRoomEvent(int type, Object msg) {
        this.mType = type;
        this.mMsg = msg;
    }

    public int getType(){
        return mType;
    }

    public Object getMsg(){
        return mMsg;
    }

    /**
     * Pairs an account with a volume value so one object can carry who is speaking and how loudly.
     */
    public static class Speaker {
        public String mAccount;
        public int mVolume;

        public Speaker(String account, int volume) {
            this.mAccount = account;
            this.mVolume = volume;
        }
    }

}
