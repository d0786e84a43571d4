/*
 * Wraps a media notification as a type code and an untyped payload, so receivers must cast getMsg
 * according to getType. VideoParam, MuteState and Speaker are plain holders with public fields
 * that can travel as that payload.
 */
package com.galvonex.vvoip.audio.api;

public class MediaEvent {

    public static final int TYPE_NETWORK_QUALITY = 0;
    public static final int TYPE_VOLUME_SPEAKER = 1;
    public static final int TYPE_USER_MUTE_STATE = 2;
    public static final int TYPE_REMOTE_USER_VIDEO_ON = 3;
    public static final int TYPE_REMOTE_USER_VIDEO_OFF = 4;

    private int mType;
    private Object mMsg;

    /**
     * Nothing checks msg against type, so a mismatched pair only shows up as a ClassCastException
     * at the receiver's cast.
     */
    public MediaEvent(int type, Object msg) {
        mType = type;
        mMsg = msg;
    }

    public int getType() {
        return mType;
    }

    public Object getMsg() {
        return mMsg;
    }


    public static class VideoParam {
        public int mUid;
        public int mWidth;
        public int mHeight;
        public VideoParam(int uid, int width, int height) {
            mUid = uid;
            mWidth = width;
            mHeight = height;
        }
    }

    public static class MuteState {
        public String mAccount;
        public boolean mMute;
        public MuteState(String account, boolean mute) {
            mAccount = account;
            mMute = mute;
        }
    }

    public static class Speaker {
        public String mAccount;
        public int mVolume;
        public Speaker(String account, int volume) {
            mAccount = account;
            mVolume = volume;
        }
    }
}
