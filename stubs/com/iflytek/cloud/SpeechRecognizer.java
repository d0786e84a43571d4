// Stand-in for iFlytek speech (com.iflytek.cloud, plain): no speech engine here; listening is refused.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;

public class SpeechRecognizer {
    /** iFlytek's code for a missing speech component. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
    private final HashMap<String, String> params = new HashMap<>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) listener.onInit(ERROR_COMPONENT_NOT_INSTALLED);
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** Returns 0 when listening starts; there is no engine here, so it never does. */
    public int startListening(RecognizerListener listener) {
        return ERROR_COMPONENT_NOT_INSTALLED;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return ERROR_COMPONENT_NOT_INSTALLED;
    }

    public void stopListening() {
    }

    public boolean destroy() {
        return true;
    }
}
