// Stand-in for Agora RTC and signalling (io.agora, plain): no Agora service here; login and joins fail.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.agora.rtc.RtcEngineEx;

/** Signalling: there is no server to reach, so login, channel joins and channel messages report failure. */
public class AgoraAPI extends NativeAgoraAPI {
    /** Agora's code for a failure to reach its service. */
    public static final int ECODE_NETWORK = 201;
    private final RtcEngineEx media;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CallBack callBack = new CallBack();

    private AgoraAPI(RtcEngineEx media) {
        this.media = media;
    }

    public static AgoraAPI getInstanceWithMedia(Context context, String appId, RtcEngineEx media) {
        return new AgoraAPI(media);
    }

    public void callbackSet(CallBack callBack) {
        this.callBack = callBack == null ? new CallBack() : callBack;
    }

    public RtcEngineEx getMedia() {
        return media;
    }

    public void login(String appId, String account, String token, int uid, String deviceID) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoginFailed(ECODE_NETWORK);
            }
        });
    }

    public void logout() {
    }

    public void channelJoin(final String channelID) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onChannelJoinFailed(channelID, ECODE_NETWORK);
            }
        });
    }

    public void channelLeave(String channelID) {
    }

    public void channelSetAttr(String channelID, String name, String value) {
    }

    public void channelDelAttr(String channelID, String name) {
    }

    public void messageChannelSend(String channelID, String msg, final String msgID) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessageSendError(msgID, ECODE_NETWORK);
            }
        });
    }

    public void setNetworkStatus(int status) {
    }
}
