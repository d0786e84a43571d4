/*
 * Singleton that records microphone audio into an AMR file chosen by createRecordAudioFile and
 * reports errors and finished recordings to all registered clients through BaseService.
 * createRecordAudioFile must run before startRecorder. startRecorder tears down any earlier
 * recorder and timer, then starts a new MediaRecorder and a 100 ms tick on the main thread.
 * stopRecorder is reached from the caller, or from onRecording when the limit is hit, and it
 * releases everything and sends ON_RECORD_STOP. startRecorder and stopRecorder are synchronized on
 * the instance, so a stop from the tick cannot interleave with a start.
 */
package com.melvenix.android.bizservice.service;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.bizservice.BaseService;
import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @describe: 录音服务管理器
 */
public class RecordService extends BaseService<IRecordService.ICallback, RecordService.UpdateType> implements IRecordService {
    private static volatile RecordService mInstance = null;
    private MediaRecorder mMediaRecorder;
    private int mMaxSecond = 60;
    private String mLocalId;
    /**
     * Holds the output file for the next recording. createRecordAudioFile sets it, and
     * stopRecorder reads it again for path and size.
     */
    private File mRecordAudioFile;

    private TimerTask mTimTask = null;
    private Timer timer = null;
    private long mMilliSecondCount = 0;
    public boolean isRecording = false;
    /**
     * The caller supplies this start time in milliseconds, and stopRecorder subtracts it from its
     * own curTime to get the duration.
     */
    private long mStartRecordeMilliSecond = 0l;
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * notifyClient fixes the order of args for each type and casts them by position.
     */
    public enum UpdateType {
        //录音出错
        ON_ERROR,
        //录音停止
        ON_RECORD_STOP,
        ON_SUCCESS,


    }

    public static RecordService getInstance() {
        RecordService recordService = mInstance;
        if (recordService == null) {
            synchronized (RecordService.class) {
                recordService = mInstance;
                if (recordService == null) {
                    recordService = new RecordService();
                    mInstance = recordService;
                }
            }
        }
        return recordService;
    }


    @Override
    public File createRecordAudioFile(String localId) {
        // Without a localId, the name comes from System.nanoTime(), so it differs on each call.
        // With a localId, the same id always maps to the same file path.
        if (TextUtils.isEmpty(localId)) {
            mRecordAudioFile = new File(ECContextParameter.VOICE_PATH, System.nanoTime() + ".amr");
        } else {
            mRecordAudioFile = new File(ECContextParameter.VOICE_PATH, localId + ".amr");
        }
        return mRecordAudioFile;
    }

    @Override
    public  synchronized void startRecorder(long startMilliSecond) {
        mStartRecordeMilliSecond = startMilliSecond;
        mMilliSecondCount = 0;
        isRecording = true;
        // A recorder and timer left from an earlier session are released before new ones are made.
        if (mTimTask != null) {
            mTimTask.cancel();
            mTimTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        try {
            mMediaRecorder = new MediaRecorder();
        } catch (Exception e) {
            e.printStackTrace();
            isRecording = false;
            // Failure to construct the recorder is reported as RECORD_ERROR, and the boolean true
            // is passed through as the last argument of ICallback.onError.
            notifyAllClients(UpdateType.ON_ERROR, ErrorType.RECORD_ERROR, AndroidUtils.s(R.string.cannot_start_media_dev_im), true);
            return;
        }
        mTimTask = new TimerTask() {
            public void run() {
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRecording();
                    }
                });

            }
        };

        timer = new Timer(true);

        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // If mRecordAudioFile is missing, this line throws, and the catch below handles it
            // like any other setup failure.
            mMediaRecorder.setOutputFile(mRecordAudioFile.getAbsolutePath());
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // The tick is scheduled only after start() succeeds, so onRecording never runs against
            // a recorder that did not start.
            timer.schedule(mTimTask, 100, 100);
        } catch (Exception e) {
            e.printStackTrace();
            isRecording = false;
            mTimTask.cancel();
            mTimTask = null;
            timer.cancel();
            timer = null;
            mMediaRecorder.release();
            mMediaRecorder = null;
            // Setup failures after construction, including prepare() or start() throwing, are
            // reported as PERMISSION_ERROR with the record_setting_failed text.
            notifyAllClients(UpdateType.ON_ERROR, ErrorType.PERMISSION_ERROR, AndroidUtils.s(R.string.record_setting_failed_im), true);
        }
    }

    @Override
    public synchronized void stopRecorder(boolean bOvertime, long curTime) {
        isRecording = false;
        if (mTimTask != null) {
            mTimTask.cancel();
            mTimTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // The stop update is sent only while a recorder exists, so a second stopRecorder call, or
        // one after a failed start, notifies nobody.
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            // The duration is in whole seconds: a start of 1000 and a curTime of 8500 give 7. The
            // size is the file length after release, and bOvertime tells clients whether the limit
            // ended the session.
            notifyAllClients(UpdateType.ON_RECORD_STOP, mRecordAudioFile.getPath(), (curTime - mStartRecordeMilliSecond) / 1000, "amr", mRecordAudioFile.length(), bOvertime);
        }
    }

    @Override
    public void setMaxSecond(int second) {
        mMaxSecond = second;
    }

    @Override
    public void setCallback(ICallback callback) {

    }

    /**
     * 记录录音过程中的要执行的方法
     */
    private void onRecording() {
        //录音时长
        mMilliSecondCount++;
        // Each tick is 100 ms, so the count divided by 10 gives whole elapsed seconds.
        int second = (int) (mMilliSecondCount / 10);
        int milliSecond = (int) (mMilliSecondCount % 10);
        int minute = second / 60;
        second = second % 60;
        try {
            // 获取音量
            int[] VISUALIZER_HEIGHT_DIP = new int[]{1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6};
            int maxVU = mMediaRecorder.getMaxAmplitude();
            if (maxVU > 8192)
                maxVU = 8192;
            int vuSize = VISUALIZER_HEIGHT_DIP.length * maxVU / 8192;
            if (vuSize == VISUALIZER_HEIGHT_DIP.length)
                vuSize--;
            // 录音超过最大时间，停止录音
            if ((int) (mMilliSecondCount / 10) >= mMaxSecond) {
                // With the default 60, the check passes at tick 600, since 600 / 10 = 60, so the
                // session ends at about 60 seconds with bOvertime true.
                stopRecorder(true, System.currentTimeMillis());
            }
        } catch (Exception e) {
            // Any exception during the tick ends the session with bOvertime false, and clients are
            // still notified if a recorder exists.
            stopRecorder(false, System.currentTimeMillis());
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyClient(ICallback iCallback, UpdateType updateType, Object... args) {
        switch (updateType) {
            case ON_ERROR:
                iCallback.onError((ErrorType) args[0], (String) args[1], (boolean) args[2]);
                break;
            case ON_RECORD_STOP:
                // These casts need the exact types that stopRecorder sends: path as String,
                // duration as long, format as String, size as long and overtime as boolean.
                iCallback.onRecordStop((String) args[0], (long) args[1], (String) args[2], (long) args[3], (boolean) args[4]);
                break;
        }

    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
