// Stand-in for Agora RTC and signalling (io.agora, plain): no Agora service and no media here; login, joins and leaves
// succeed on this device alone.
package io.agora.rtc;

import android.content.Context;

/** The media engine: settings are kept, no audio flows. Methods return 0 (done) as the SDK does for local settings. */
public class RtcEngineEx {
    private boolean speakerphone, mutedLocal;

    public static RtcEngineEx create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngineEx();
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        mutedLocal = muted;
        return 0;
    }
}
