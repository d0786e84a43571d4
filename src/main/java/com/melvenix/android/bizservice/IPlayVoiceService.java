/*
 * Voice playback contract naming start and end, with a completion callback.
 */
package com.melvenix.android.bizservice;

public interface IPlayVoiceService extends IService {
    public enum UpdateType {
        PLAY_START,
        PLAY_END
    }

    interface ICallback extends BaseService.IBaseCallback {
        void onCompletion();
    }
}
