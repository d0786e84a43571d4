// Stand-in for Agora RTC and signalling (io.agora, plain): no Agora service and no media here; login, joins, leaves and
// channel messages succeed on this device alone (the meeting itself is held by the app's server), so the meeting screens run.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.agora.rtc.RtcEngineEx;

/** Signalling on this device alone: login and joins succeed with only me in the channel; messages reach no one else. */
public class AgoraAPI extends NativeAgoraAPI {
    /** Agora's code for a failure to reach its service. */
    public static final int ECODE_NETWORK = 201;
    private final RtcEngineEx media;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CallBack callBack = new CallBack();
    private String account;
    private int uid;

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

    public void login(String appId, final String account, String token, final int uid, String deviceID) {
        this.account = account;
        this.uid = uid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoginSuccess(uid, 0);
            }
        });
    }

    public void logout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLogout(0);
            }
        });
    }

    public void channelJoin(final String channelID) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onChannelJoined(channelID);
                callBack.onChannelUserList(new String[]{account}, new int[]{uid});
            }
        });
    }

    public void channelLeave(final String channelID) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onChannelLeaved(channelID, 0);
            }
        });
    }

    public void channelSetAttr(String channelID, String name, String value) {
    }

    public void channelDelAttr(String channelID, String name) {
    }

    public void messageChannelSend(String channelID, String msg, final String msgID) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessageSendSuccess(msgID);
            }
        });
    }

    public void setNetworkStatus(int status) {
    }
}
