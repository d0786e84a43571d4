/*
 * Drives one MediaRecorder at a time, writing AMR files into a voice folder under the app cache.
 * startRecord sets up and starts the recorder, then a main-thread ticker polls every 100 ms for
 * amplitude and elapsed whole seconds. stop and cancel both go through finish, which releases the
 * recorder and picks the finish, too-short, cancel or error callback. A non-null mRecorder is the
 * single flag for "recording".
 */
package cn.org.renreto.lib.utils.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import cn.org.renreto.base.ZlzBase;

import java.io.File;
import java.io.IOException;

/**
 * Records voice to an AMR file; reports start, the elapsed seconds, the volume and the finished
 * file with its length in milliseconds (recordings shorter than minLength ms are dropped).
 */
public class RecordManager {

    private static RecordManager instance;

    /** shortest recording kept, in milliseconds */
    public long minLength = 1000L;

    /**
     * Bound to the main looper, so ticker callbacks reach the listener on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecordStateListener mListener;
    private MediaRecorder mRecorder;
    private String mFile;
    private long mStartTime;
    private int mSeconds;

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void setListener(RecordStateListener listener) {
        mListener = listener;
    }

    public boolean isRunning() {
        return mRecorder != null;
    }

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) return;
            if (mListener != null) mListener.onRecordVolumeChange(mRecorder.getMaxAmplitude());
            // Elapsed seconds are reported only when the whole-second count changes, while volume
            // goes out on every 100 ms tick.
            int seconds = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
            if (seconds != mSeconds) {
                mSeconds = seconds;
                if (mListener != null) mListener.onRecordTimeChange(seconds);
            }
            mHandler.postDelayed(this, 100);
        }
    };

    public void startRecord() {
        // A second start while recording is ignored and gets no callback.
        if (mRecorder != null) return;
        if (mListener != null) mListener.onRecordStarting();
        File dir = new File(ZlzBase.ins().mContext.getCacheDir(), "zlz_voice");
        dir.mkdirs();
        // Named after the current time in milliseconds, so each recording gets its own file.
        mFile = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mFile);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On a setup failure the recorder is released and mRecorder stays null, so stop and
            // cancel remain no-ops.
            recorder.release();
            if (mListener != null) mListener.onRecordError();
            return;
        }
        mRecorder = recorder;
        mStartTime = System.currentTimeMillis();
        mSeconds = 0;
        if (mListener != null) mListener.onRecordStart();
        mHandler.post(mTicker);
    }

    /** Ends the recording and hands over the file. */
    public void stop() {
        finish(false);
    }

    /** Ends the recording and throws the file away. */
    public void cancel() {
        finish(true);
    }

    private void finish(boolean cancel) {
        if (mRecorder == null) return;
        mHandler.removeCallbacks(mTicker);
        // Length is taken before stopping, so it covers the time from start up to the stop
        // request.
        long length = System.currentTimeMillis() - mStartTime;
        boolean ok = true;
        try {
            // MediaRecorder.stop throws when no valid data was captured; that case deletes the
            // file and is reported as an error.
            mRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        mRecorder.release();
        mRecorder = null;
        if (cancel || !ok) {
            new File(mFile).delete();
            if (mListener != null) {
                if (cancel) {
                    mListener.onRecordCancel();
                } else {
                    mListener.onRecordError();
                }
            }
        } else if (length < minLength) {
            new File(mFile).delete();
            if (mListener != null) mListener.onRecordTooShoot();
        } else if (mListener != null) {
            mListener.onRecordFinish(mFile, length);
        }
    }
}
