/*
 * Plays an audio file through one shared MediaPlayer, held by a lazily created singleton, and
 * tells every registered client when playback ends. The listener set in the constructor turns
 * completion into a PLAY_END update. notifyClient maps PLAY_END to ICallback.onCompletion for each
 * client.
 */
package com.melvenix.android.bizservice.service;

import android.media.MediaPlayer;
import android.os.Message;

import com.melvenix.android.bizservice.BaseService;
import com.melvenix.android.bizservice.IPlayVoiceService;

import java.io.IOException;

/**
 * @describe: 播放语音服务管理器
 */
public class PlayVoiceService extends BaseService<IPlayVoiceService.ICallback, IPlayVoiceService.UpdateType> implements IPlayVoiceService {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PlayVoiceService mInstance = null;
    private MediaPlayer mMediaPlayer = new MediaPlayer();


    @Override
    protected void notifyClient(ICallback iCallback, UpdateType updateType, Object... args) {
        switch (updateType){
            case PLAY_END:
                iCallback.onCompletion();
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    public static PlayVoiceService getInstance(){
        PlayVoiceService playVoiceService = mInstance;
        if (playVoiceService == null){
            synchronized (PlayVoiceService.class){
                playVoiceService = mInstance;
                if (playVoiceService == null){
                    // The second check inside the lock stops two threads that both saw null from
                    // each creating an instance.
                    playVoiceService = new PlayVoiceService();
                    mInstance = playVoiceService;
                }
            }
        }
        return playVoiceService;
    }

    private PlayVoiceService(){
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyAllClients(UpdateType.PLAY_END);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error unhandled, and MediaPlayer then calls the
                // completion listener. So a playback error also reaches clients as PLAY_END.
                return false;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    public boolean play(String path) {
        boolean result;
        try {
            // reset() puts the shared player back into its idle state, so a new source can be set
            // whatever the previous call left behind.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * The path argument is not used, and whatever is playing at the time is stopped.
     */
    public void stop(String filePath) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    public void pause(String filePath) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }
}
