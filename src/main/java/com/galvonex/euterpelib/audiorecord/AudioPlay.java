/*
 * Plays audio from one shared instance, either through a MediaPlayer or through an AsyncTask that
 * streams raw 16 kHz mono 16-bit PCM into an AudioTrack. Chained setters store the source, stream
 * type and completion listener in fields that the play methods then read. mPlayerType records
 * which path was started last, and isPlaying checks only that path, while stop and release tear
 * down both. The completion listener is fired by the player, by the error handler, or by the PCM
 * task on its background thread with a null player.
 */
package com.galvonex.euterpelib.audiorecord;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galvonex.euterpelib.utils.FileUtil;
import com.galvonex.euterpelib.utils.IoUtil;
import com.galvonex.euterpelib.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Description ：App播放机
 * 1,播放模式（MODE_STREAM 默认、MODE_STATIC）
 * MODE_STREAM模式下，在AudioTrack中维护了一个内存buff，专门用来存放pcm音频数据的，使用的时候，需要client源源不断的write数据进来，为了不间断数据流的持续，需要采取两个线程，
 * 一个线程start播放，另外一个线程开始write数据流，这种模式一般是用来播放一些大容量的音频数据。
 * 这种模式虽然可以传输大容量的数据，但是会在JNI上有多次的数据拷贝，会有一定的效率损失。
 * MODE_STATIC在AudioTrack中，有一段内存空间，是专门用来存放用户需要播放的音频数据，即pcm数据的，这个直接通过write写到AudioTrack内存中去，接下来就是通过start函数开始播放了。
 * MODE_STATIC这种模式传输的数据量有限制，不能够传输大量的数据。它的优点在于在java层和JNI的传输少，只有一次，所以效率高
 * 2，MediaPlayer 播放平静暂停快进不用写代码直接用系统的方法，开销不能控制
 * MediaPlayer.getCurrentPosition(); // 取得播放位置
 * MediaPlayer.seekTo(i); // 从指定的位置开始播放
 * MediaPlayer.getDuration(); //  取得总时间
 */
public class AudioPlay {
    // 音频采样率
    private static final int SAMPLE_RATE = 16000;
    // 音频采样声道
    private static final int AUDIO_CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
    // 采样精度
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Tags for the two playback paths, stored in mPlayerType by whichever play method ran last.
     */
    private final int AUDIOPLAY_MEDIAPLAYER = 1, AUDIOPLAY_AUDIOTRACK = 2;
    //单例
    private static volatile AudioPlay instance = null;

    /**
     * Reused across plays through reset(); set to null only by release() and by the error handler.
     */
    private MediaPlayer mMediaPlayerTask = null;
    private PlayTask mAudioTrackPlayerTask = null;
    private int mPlayerType = AUDIOPLAY_MEDIAPLAYER;
    //MediaPlayer
    private int mAudioStreamType = AudioManager.STREAM_MUSIC;
    /**
     * In playWithMediaPlayer a non-null file takes precedence over the path; the AudioTrack path
     * uses only the path. reset() leaves this field and mPlayerType as they are.
     */
    private File mAudioStreamFile = null;
    private String mAudioStreamFilePath = "";
    private MediaPlayer.OnCompletionListener mCompletionListener = null;

    private AudioPlay() {
    }

    /**
     * Double-checked locking: the unlocked check avoids synchronizing once created, and the
     * volatile field makes sure other threads see a fully constructed instance.
     */
    public static AudioPlay getInstance() {
        if (instance == null) {
            synchronized (AudioPlay.class) {
                if (instance == null) {
                    instance = new AudioPlay();
                }
            }
        }
        return instance;
    }

    /**
     * Setters return the singleton so calls chain, e.g.
     * getInstance().setAudioStreamFilePath(p).setAudioCompletionListener(l).playWithMediaPlayer().
     */
    public AudioPlay setAudioStreamType(int streamtype) {
        mAudioStreamType = streamtype;
        return getInstance();
    }

    public AudioPlay setAudioStreamFilePath(String streamfilepath) {
        mAudioStreamFilePath = streamfilepath;
        return getInstance();
    }

    public AudioPlay setAudioStreamFile(File streamfile) {
        mAudioStreamFile = streamfile;
        return getInstance();
    }

    public AudioPlay setAudioCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
        return getInstance();
    }

    public void reset() {
        mAudioStreamType = AudioManager.STREAM_MUSIC;
        mAudioStreamFilePath = "";
        mCompletionListener = null;
    }

    /**
     * 重要：判断使用的播放类型
     */
    public boolean isPlaying() {
        // isPlaying() throws IllegalStateException in some player states, such as after a failure;
        // that case counts as not playing.
        if (mPlayerType == AUDIOPLAY_MEDIAPLAYER) {
            try {
                if (mMediaPlayerTask != null && mMediaPlayerTask.isPlaying()) {
                    return true;
                }
            } catch (IllegalStateException e) {
            }
        } else if (mPlayerType == AUDIOPLAY_AUDIOTRACK) {
            // The task counts as playing only while its status is RUNNING, which lasts until it
            // finishes or is cancelled.
            if (mAudioTrackPlayerTask != null && mAudioTrackPlayerTask.getStatus() == AsyncTask.Status.RUNNING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Seeks only while playing, so a paused or merely prepared player ignores the call.
     */
    public void audioPlayerSeekTo(int msec) {
        try {
            if (mMediaPlayerTask != null && mMediaPlayerTask.isPlaying()) {
                mMediaPlayerTask.seekTo(msec);
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Keeps the MediaPlayer for reuse and cancels the PCM task with an interrupt; the task's loop
     * checks isCancelled() between buffers, so sound stops after the current write.
     */
    public void stop() {
        try {
            if (mMediaPlayerTask != null && mMediaPlayerTask.isPlaying()) {
                mMediaPlayerTask.stop();
            }
        } catch (IllegalStateException e) {
        }
        if (mAudioTrackPlayerTask != null && !mAudioTrackPlayerTask.isCancelled()) {
            mAudioTrackPlayerTask.cancel(true);
        }
    }

    /**
     * Unlike stop(), frees the MediaPlayer and drops both references, so the next MediaPlayer play
     * builds a new player.
     */
    public void release() {
        try {
            if (mMediaPlayerTask != null && mMediaPlayerTask.isPlaying()) {
                mMediaPlayerTask.stop();
            }
        } catch (IllegalStateException e) {
        }
        if (mMediaPlayerTask != null) {
            mMediaPlayerTask.release();
        }
        mMediaPlayerTask = null;

        if (mAudioTrackPlayerTask != null && !mAudioTrackPlayerTask.isCancelled()) {
            mAudioTrackPlayerTask.cancel(true);
        }
        mAudioTrackPlayerTask = null;
    }

    /**
     * AudioTrack 播放
     */
    public void playWithAudioTrack() {
        // Cancels any earlier task first so a new play does not leave the old loop writing to its
        // own track.
        if (mAudioTrackPlayerTask != null && !mAudioTrackPlayerTask.isCancelled()) {
            mAudioTrackPlayerTask.cancel(true);
        }
        mPlayerType = AUDIOPLAY_AUDIOTRACK;
        mAudioTrackPlayerTask = new PlayTask();
        mAudioTrackPlayerTask.execute(mAudioStreamFilePath);
    }

    /**
     * 发送播放完成通知
     */
    private void sendAudioTrackPlayCompletion() {
        // Passes null because this path has no MediaPlayer, so listeners shared with the
        // MediaPlayer path must accept a null argument.
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion(null);
        }
    }

    /**
     * MediaPlayer播放
     * @throws IOException
     */
    public void playWithMediaPlayer() throws IOException {
        mPlayerType = AUDIOPLAY_MEDIAPLAYER;
        File voiceFile = null;
        FileInputStream voiceIS = null;
        LogUtil.Log("开始播放语音");
        // Halts whatever is playing on either path before the player is set up again.
        stop();

        if (mAudioStreamFile != null) {
            voiceFile = mAudioStreamFile;
        } else {
            // With neither a file nor a path set, returns without playing and without firing the
            // completion listener.
            if (TextUtils.isEmpty(mAudioStreamFilePath)) {
                return;
            }
            voiceFile = FileUtil.getFile(mAudioStreamFilePath);
        }
        // A missing or zero-length file is only logged; no completion callback is sent.
        if (voiceFile != null && voiceFile.length() > 0) {
            if (mMediaPlayerTask == null) {
                mMediaPlayerTask = new MediaPlayer();
            } else {
                // Returns an existing player to the idle state, which setDataSource requires.
                mMediaPlayerTask.reset();
            }
            try {
                voiceIS = new FileInputStream(voiceFile);
                // 给mediaPlayer指定播放文件路径
                mMediaPlayerTask.setAudioStreamType(mAudioStreamType);
                if (mCompletionListener != null) {
                    mMediaPlayerTask.setOnCompletionListener(mCompletionListener);
                }
                // The player keeps its own reference to the descriptor, so the stream can be
                // closed in finally once setup returns.
                mMediaPlayerTask.setDataSource(voiceIS.getFD(), 0, voiceFile.length());
                mMediaPlayerTask.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // The failed player is released, and the field is cleared only if it still
                        // points to that player, so a newer player is left alone. Returning true
                        // marks the error as handled.
                        if (mp != null) {
                            LogUtil.Log("播放文件：error 播放失败回调：" + mp + " " + what + " " + extra);
                            mp.release();
                            if (mp == mMediaPlayerTask) {
                                mMediaPlayerTask = null;
                            }
                        }
                        // release() drops the player's completion listener, so the end is reported here.
                        if (mCompletionListener != null) {
                            mCompletionListener.onCompletion(mp);
                        }
                        return true;
                    }
                });

                mMediaPlayerTask.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Runs asynchronously after prepareAsync, starting the player that is
                        // current at that moment.
                        mMediaPlayerTask.start();
                    }
                });
                // 准备、开始
                mMediaPlayerTask.prepareAsync();
            } finally {
                // Closes the input stream whether setup succeeds or throws.
                IoUtil.closeQuietly(voiceIS);
            }
        } else {
            LogUtil.Log("播放文件：error 文件读取失败。");
        }
    }

    /**
     *AudioTrack播放
     */
    class PlayTask extends AsyncTask<String, Integer, Void> {

        /**
         * Reads the PCM file in buffers of the AudioTrack minimum size and writes each to a
         * streaming track until the data runs out or the task is cancelled, then sends the
         * completion callback.
         */
        @Override
        protected Void doInBackground(String... params) {
            if (params == null) {
                sendAudioTrackPlayCompletion();
                return null;
            }
            // Only the first argument is used; playWithAudioTrack passes mAudioStreamFilePath.
            String audiopath = params[0];
            if (TextUtils.isEmpty(audiopath)) {
                LogUtil.Log("播放目录为空（必须要以文件路径方式传入）");
                sendAudioTrackPlayCompletion();
                return null;
            }
            int buffersize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING);
            byte[] tempbuffer = new byte[buffersize];
            DataInputStream dis = null;
            AudioTrack track = null;
            try {
                dis = new DataInputStream(new BufferedInputStream(new FileInputStream(audiopath)));
                // Uses STREAM_MUSIC regardless of mAudioStreamType, and the data must match the
                // fixed format: one second of sound is 16000 samples of 2 bytes, 32000 bytes.
                track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AUDIO_CHANNEL,AUDIO_ENCODING, buffersize, AudioTrack.MODE_STREAM);
                track.play();
                while (!isCancelled()) {
                    // Stops as soon as the stream reports no available bytes, which is taken as
                    // the end of the file.
                    if (dis.available() > 0) {
                        int readcount = dis.read(tempbuffer);  //读数据,参数byte[]数组
                        if ((readcount == AudioRecord.ERROR_INVALID_OPERATION) || (readcount == AudioRecord.ERROR_BAD_VALUE) || (readcount == AudioRecord.ERROR)) {
                            continue;
                        }
                        // In stream mode write blocks until the data is queued, pacing the loop to
                        // playback speed.
                        track.write(tempbuffer, 0, readcount);  //向缓冲区写入声音
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.Log("播放异常：error：" + e.toString());
                e.printStackTrace();
            } finally {
                // Stops and releases the track and closes the stream on both normal end and exception.
                if (track != null) {
                    track.stop();
                    track.release();
                }
                IoUtil.closeQuietly(dis);
            }
            // Fired after cleanup on every path through the try, including cancellation and
            // exceptions.
            sendAudioTrackPlayCompletion();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Runs on the main thread after a normal end; after cancellation onCancelled runs instead.
         */
        @Override
        protected void onPostExecute(Void result) {
            LogUtil.Log("结束播放语音 onPostExecute");
        }

        @Override
        protected void onPreExecute() {
            LogUtil.Log("开始播放语音");
        }

        @Override
        protected void onCancelled() {
            LogUtil.Log("结束播放语音 onCancelled");
        }
    }
}
