/*
 * Records microphone audio to a timestamped AMR file. On stop, it encrypts the file into a message
 * file and reports the path through the callback. A 100 ms daemon Timer posts each tick to the
 * main thread, where onRecording counts tenths of a second, reports elapsed time and a coarse
 * level, and stops the session once the maximum length is passed. mIsRecording gates the two entry
 * points: startRecorder does nothing while recording, and stopRecorder does nothing otherwise. The
 * setters only store values that startRecorder, onRecording and stopRecorder read later.
 */
package com.melvenix.android.bizservice.service;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melvenix.android.bizservice.IMediaService;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @describe: 录音时间管理器
 */
public class MediaService implements IMediaService {
    private AtomicBoolean mIsRecording = new AtomicBoolean(false);

    private TimerTask task = null;
    private Timer timer = null;

    private MediaRecorder mMediaRecorder;
    /**
     * Counts 100 ms ticks since startRecorder, so dividing by 10 gives whole seconds.
     */
    private long mMilliSecondCount = 0;
    private File recAudioFile;
    private String mEncryptFileName = null;
    private int mMaxSecond = 60;

    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    private ICallback mCallback = null;

    @Override
    public void setEncryptFileName(String fileName) {
        mEncryptFileName = fileName;
    }

    @Override
    public void setMaxSecond(int maxSecond) {
        mMaxSecond = maxSecond;
    }

    @Override
    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void startRecorder() {
        if (!mIsRecording.get()) {
            // The recorder object is kept across sessions, because stopRecorder only resets it, so
            // later starts reuse the same instance.
            if (mMediaRecorder == null) {
                try {
                    mMediaRecorder = new MediaRecorder();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mCallback != null) {
                        mCallback.onError(AndroidUtils.s(R.string.cannot_start_media_dev_im));
                    }
                }

            }

            task = new TimerTask() {
                public void run() {
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onRecording();
                        }
                    });

                }
            };

            mMilliSecondCount = 0;
            // A daemon timer does not keep the process alive. The first tick fires after 100 ms
            // and then every 100 ms.
            timer = new Timer(true);
            timer.schedule(task, 100, 100);

            recAudioFile = new File(ECContextParameter.VOICE_PATH, System.nanoTime() + ".amr");
            try {
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mMediaRecorder.setOutputFile(recAudioFile.getAbsolutePath());
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mMediaRecorder.prepare();
                mMediaRecorder.start();

                // The flag is set only after start() succeeds, so a failed setup leaves
                // stopRecorder and onRecording inactive.
                mIsRecording.set(true);
            } catch (Exception e) {
                e.printStackTrace();
                // The timer is cancelled here, and any tick already posted does nothing because
                // mIsRecording is still false.
                task.cancel();
                timer.cancel();
                task = null;
                timer = null;
                if (mMediaRecorder != null) {
                    mMediaRecorder.reset();
                    if (mCallback != null) {
                        mCallback.onError(AndroidUtils.s(R.string.cannot_start_media_dev_im));
                    }
                }
            }

        }
    }

    @Override
    public void stopRecorder() {
        if (mIsRecording.get()) {
            // The flag is cleared first so that a tick already posted to the main thread sees it
            // and returns without touching the recorder being reset.
            mIsRecording.set(false);
            SystemClock.sleep(300);

            mMediaRecorder.reset();

            task.cancel();
            timer.cancel();
            timer.purge();

            task = null;
            timer = null;

            FileInputStream recorderInput = null;
            FileOutputStream encryptOutput = null;
            try {


                String encryptRecFileName = null;
                // An empty name falls back to the current System.nanoTime() value. A name that was
                // set is reused for every later session until it is changed.
                if (TextUtils.isEmpty(mEncryptFileName)) {
                    encryptRecFileName = System.nanoTime() + "";
                } else {
                    encryptRecFileName = mEncryptFileName;
                }
                final File encryptRecFile = new File(MessageUtils.genMsgFileName(encryptRecFileName));

                recorderInput = new FileInputStream(recAudioFile);
                encryptOutput = new FileOutputStream(encryptRecFile);
                // The plain AMR bytes are copied through MessageUtils.encrypt into the target
                // file. Success is reported only if this completes without throwing.
                MessageUtils.encrypt(recorderInput, encryptOutput);

                if (mCallback != null) {
                    mCallback.onMediaFileEncrypt(encryptRecFile.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mCallback != null) {
                    mCallback.onMediaFileEncryptFail();
                }
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not skip the
                // other. Close errors are ignored.
                if (recorderInput != null) {
                    try {
                        recorderInput.close();
                    } catch (Exception e2) {

                    }
                }

                if (encryptOutput != null) {
                    try {
                        encryptOutput.close();
                    } catch (Exception e2) {

                    }
                }
            }

            // The plain recording is removed once the encryption step has run.
            recAudioFile.delete();

        }
    }

    private void onRecording() {
        if (mIsRecording.get()) {
            //录音时长
            mMilliSecondCount++;
            // Each tick is a tenth of a second. With the count at 735, second is 73 and
            // milliSecond 5, then minute becomes 1 and second 13, giving the text 01:13:5. So
            // milliSecond holds tenths, from 0 to 9.
            int second = (int) (mMilliSecondCount / 10);
            int milliSecond = (int) (mMilliSecondCount % 10);
            int minute = second / 60;
            second = second % 60;
            try {
                String mTime = String.format(Locale.US, "%1$02d:%2$02d:%3$d", minute, second, milliSecond);
                if (mCallback != null) {
                    mCallback.onRecordTime(mTime, second, milliSecond);
                }

                // The amplitude maps onto 31 level steps that rise from 1 to 6. The cap at 8192
                // keeps the index in range.
                int[] VISUALIZER_HEIGHT_DIP = new int[]{1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6};
                int maxVU = mMediaRecorder.getMaxAmplitude();
                if (maxVU > 8192)
                    maxVU = 8192;
                // The index is 31 × amplitude / 8192. An amplitude of 4096 gives 15, which is
                // level 3. An amplitude of 8192 gives 31, which is pulled back to 30, level 6.
                int vuSize = VISUALIZER_HEIGHT_DIP.length * maxVU / 8192;
                if (vuSize == VISUALIZER_HEIGHT_DIP.length)
                    vuSize--;

                if (mCallback != null) {
                    // 6 is passed as the top level, matching the largest entry in the table.
                    mCallback.onAmplitudeChange(VISUALIZER_HEIGHT_DIP[vuSize], 6);
                }

                // 录音超过最大时间，停止录音
                if (mMilliSecondCount / 10 > mMaxSecond) {
                    // With the default 60, the check first passes at tick 610, since 610 / 10 = 61
                    // > 60, so a recording runs about 61 seconds.
                    stopRecorder();
                }
            } catch (Exception e) {
                // Any exception while reporting or reading the amplitude ends the session through
                // the normal stop path, which still encrypts what was recorded.
                stopRecorder();
                e.printStackTrace();
                if (mCallback != null) {
                    mCallback.onError("Format string error.");
                }
            }
        }
    }
}
