/*
 * Plays a voice clip from a local path, or from a URL that Downloader caches under the voices
 * directory. The static lastPlayInstance lets only one instance sound at a time: play() stops the
 * previous one first. While a clip plays, the optional frame animation runs and timeTxt counts
 * down from longTime once per second. Set both with setAnimaition and setTimeTxtAndTime before
 * calling play(). When a clip ends on its own, the player is released and a ZLZEvent of
 * TYPE_PLAY_VOICE is posted on the default EventBus.
 */
package cn.org.renreto.lib.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.org.renreto.lib.model.ZLZEvent;
import cn.org.renreto.lib.utils.downloader.DownloadListener;
import cn.org.renreto.lib.utils.downloader.Downloader;
import cn.org.renreto.lib.utils.downloader.FailReason;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class VoicePlayImpl implements VoicePlayListener {

    /**
     * Shared by all instances; cleared only by the static onStop.
     */
    private static VoicePlayImpl lastPlayInstance;
    private MediaPlayer mediaPlayer;
    private int longTime;
    private int currentTime;
    private Handler handler;
    private Context context;
    private AnimationDrawable animation;
    private TextView timeTxt;
    private boolean isLocal = false;//是否是本地文件
    public boolean isPlay = false;
    /**
     * stopPlay sets this so that a completion callback after a stop neither releases the player
     * nor posts the event.
     */
    public boolean isStop = false;
    /**
     * A download that finishes is played only if its URL still equals this value, so a download
     * from an older request is ignored.
     */
    private String playPath;//最后一次请求播放的地址

    /**
     * 文件保存的路径
     */
    private String fileName = Environment.getExternalStorageDirectory().getPath()
            + "/zlz/voices";

    public VoicePlayImpl(Context context) {
        this.context = context.getApplicationContext();
        // The Handler binds to the looper of the thread running the constructor, and the countdown
        // runs on that thread.
        handler = new Handler();
    }


    /**
     * @param isLocal 是否是本地文件
     */
    public VoicePlayImpl(Context context, boolean isLocal) {
        this.context = context.getApplicationContext();
        handler = new Handler();
        this.isLocal = isLocal;
    }

    /**
     * 帧动画(至少设置了帧动画才可以)
     */
    public void setAnimaition(AnimationDrawable animation) {
        // playAnimition does nothing when this is null. Without an animation, the countdown is
        // then ended only by reaching zero or by onDestory.
        this.animation = animation;
    }

    /**
     * 设置播放时间显示框
     */
    public void setTimeTxtAndTime(TextView timeTxt, int longTime) {
        this.timeTxt = timeTxt;
        // longTime is the countdown's start value and is also the text restored when playback
        // stops.
        this.longTime = longTime;
    }

    /***
     * 停止上一个播放实例
     */
    public static void onStop() {
        if (lastPlayInstance != null) {
            lastPlayInstance.stopPlay();
        }
        lastPlayInstance = null;
    }

    /**
     * 播放录音
     */
    @Override
    public void play(String path) {
        // Cleared first so that this playback's completion listener is honored.
        isStop = false;
        if (lastPlayInstance != null) {
            lastPlayInstance.stopPlay();
        }
        lastPlayInstance = this;
        playPath = path;

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        boolean isPlaying = false;
        try {
            // isPlaying throws on a player in an invalid state. In that case the player is
            // replaced with a new one instead of being reused.
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }

        if (isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            playAnimition(false);
        }

        playOrDownload(path);

    }

    /**
     * 播放文件
     */
    private void playFilePath(String path) {
        try {
            // reset returns a reused or stopped player to the idle state, which setDataSource
            // requires.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer != null && !isStop) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        playAnimition(false);
                        EventBus.getDefault().post(new ZLZEvent(ZLZEvent.TYPE_PLAY_VOICE));
                    }
                }
            });
            mediaPlayer.setLooping(false);
            mediaPlayer.setDataSource(path);
            // prepare is synchronous and blocks the calling thread until the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            playAnimition(true);
            currentTime = longTime;
            // The first tick is one second after start and shows longTime minus one.
            handler.postDelayed(runnable, 1000);
        } catch (IllegalArgumentException e) {
            // The player is released and dropped, so the next play() creates a new player.
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        } catch (SecurityException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        } catch (IOException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        }
    }

    private void playOrDownload(String path) {

        if (isLocal) {
            playFilePath(path);
        } else {
            // The download directory is set only once, when Downloader has none yet. A file
            // already cached for this URL plays without downloading again.
            if (TextUtils.isEmpty(Downloader.getInstance().getDir())) {
                Downloader.getInstance().init(fileName);
            }
            File file = Downloader.getInstance().getFile(path);
            if (file.exists()) {
                playFilePath(file.getPath());
            } else {
                Downloader.getInstance().addDownload(path, new DownloadListener() {

                    @Override
                    public void onStarted(String path, View view) {
                    }

                    @Override
                    public void onFailed(String path, FailReason failReason, View view) {
                        playAnimition(false);
                        NToast.shortToast(context, "播放失败，请稍后再试");
                    }

                    @Override
                    public void onComplete(String path, String filePath, View view) {
                        // All three conditions must hold: this instance is still the latest
                        // player, its player exists, and path is the latest request.
                        if (mediaPlayer != null && lastPlayInstance == VoicePlayImpl.this && path.equals(playPath)) {
                            playFilePath(filePath);
                        }
                    }

                    @Override
                    public void onCancelled(String path, View view) {
                        playAnimition(false);
                    }
                });
            }
        }
    }

    /**
     * 播放动画
     */
    public void playAnimition(boolean isPaly) {
        if (animation != null) {
            if (isPaly) {
                // Starting while the animation already runs rewinds it to frame 0, so the
                // animation restarts from the beginning.
                if (animation.isRunning()) {
                    animation.stop();
                    animation.selectDrawable(0);
                }
                animation.start();
                isPlay = true;
            } else {
                animation.stop();
                animation.selectDrawable(0);
                resetTimeTxt();
                isPlay = false;
                handler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        if (mediaPlayer != null) {
            playAnimition(false);
            // The player is stopped but kept. The next playFilePath calls reset, which works from
            // the stopped state.
            mediaPlayer.stop();
            isPlay = false;
            isStop = true;
        }
    }

    public void onDestory() {
        // Removing the pending tick first keeps the countdown from touching timeTxt after
        // teardown.
        handler.removeCallbacks(runnable);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        isPlay = false;
    }


    /**
     * 还原时间
     */
    public void resetTimeTxt() {
        if (timeTxt != null) {
            timeTxt.setText(TimeUtils.formatTime(longTime));
        }
    }

    /**
     * With longTime 3, the ticks show 2, then 1. The third tick reaches 0, which stops the
     * animation and restores the text. Below zero, for example when longTime is 0, a tick does
     * nothing and is not rescheduled.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            currentTime--;
            if (currentTime > 0) {
                timeTxt.setText(TimeUtils.formatTime(currentTime));
                handler.postDelayed(this, 1000);
            } else if (currentTime == 0) {
                playAnimition(false);
                resetTimeTxt();
            }
        }
    };

}
