/*
 * Records voice and, depending on the mode chosen in startRecoder, either keeps the AMR file or
 * turns a PCM recording into an AMR file plus recognised text. In the PCM mode the recorder's
 * finish callback starts a 15-second countdown, shows a loading dialog and runs two jobs side by
 * side: a PCM-to-AMR transform through AudioRecoder and a speech-to-text pass through
 * TranslateAudio. Each job sets its own finish and success flags, and the job that finds the
 * other's flag already set cleans up and, through a main-looper Handler, sends the final result to
 * the listener unless the countdown has already reported failure. The per-recording file names and
 * flags are shared by all these paths and are reset by startRecoder. Static helpers pass playback
 * and AMR-to-PCM conversion to the AudioPlay singleton and AudioRecoder.
 */
package com.galvonex.euterpelib;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvonex.euterpelib.audiorecord.AudioPlay;
import com.galvonex.euterpelib.audiorecord.AudioRecoder;
import com.galvonex.euterpelib.audiorecord.IAudioRecordListener;
import com.galvonex.euterpelib.audiorecord.IAudioTransformListener;
import com.galvonex.euterpelib.iflytek.AudioTranslateText;
import com.galvonex.euterpelib.iflytek.TranslateAudio;
import com.galvonex.euterpelib.loadingdlg.TranslateLoadingDlg;
import com.galvonex.euterpelib.utils.FileUtil;
import com.galvonex.euterpelib.utils.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * Implements AudioTranslateText.Result so that TranslateAudio reports recognised text through
 * setTranslateText and completion through translateFinish.
 */
public class VoiceManager implements AudioTranslateText.Result {

    /**
     * Time limit that runs after a successful PCM recording; when it expires, onFinish reports
     * failure to the listener.
     */
    private static final long MILLIS_IN_FUTURE = 15 * 1000;// 倒计时15秒
    private static final long COUNTDOWN_IN_TERVAL = 1000;// 间隔一秒

    /**
     * Message codes for mUiHandler; each value differs, so exactly one branch of handleMessage
     * runs per message.
     */
    private static int SHOW_TRANSLATE_DLG = 1, HIDE_TRANSLATE_DLG = 2, AUDIO_FINISH_CALLBACK = 3,
            START_COUNTDOWN = 4, STOP_COUNTDOWN = 5;

    /**
     * Static, so it is shared by every VoiceManager; its debug flag drives LogUtil and decides
     * whether PCM files are kept.
     */
    public static IEuterpe mIEuterpe = null;

    /**
     * Set to null after a media-recorder stop and rebuilt by startRecoder, so its methods are
     * guarded by null checks throughout.
     */
    private AudioRecoder mAudioRecoder = null;

    /**
     * Filled by startRecoder from one nanoTime stem, so the PCM and AMR names of one recording
     * match, e.g. 987654321.pcm and 987654321.amr.
     */
    private String mFileName = "", mFilePath = "", mAmrFileName = "";

    // 是否需要保存PCM语音文件，false：不保存；true：保存
    private boolean mIsSavePcmFile = false;

    /**
     * Gets onTranslateResultListener followed by onTranslateFinishListener once a recording has
     * been handled.
     */
    private IVoiceTranslateListener mIListener = null;
    /**
     * Chosen by startRecoder: 3 records AMR only, 4 records PCM and then transforms and translates
     * it, and stopRecoder handles 2 by translating mFileName; other values start and stop nothing.
     */
    private int mType = 0;

    /**
     * Collects text fragments from setTranslateText; cleared at every startRecoder.
     */
    private String mAudioTranslate = "";
    private TranslateAudio mTranslateAudio = null;
    private Context mContext = null;
    /**
     * Non-null only while a dialog is showing; the handler checks this so repeated show messages
     * never stack dialogs.
     */
    private TranslateLoadingDlg mTranslateLoadingDlg = null;

    // 录音是否有效,true:有效，false:无效
    private boolean mIsUseful = false;

    private CountDownTimer mCountDownTimer = null;

    /**
     * Finish flags decide which job triggers the final callback and whether the timeout has
     * already reported; success flags choose the outcome in audioRecodeFinishCallBack and in the
     * countdown's onFinish.
     */
    private boolean mTransformFinish = false, mTranslateFinish = false, mCountDownTimerFinish = false,
            mTranslateSuccess = false, mTransformSuccess = false;

    /**
     * Translation time taken from LogUtil; passed to the listener only when both jobs succeed.
     */
    private long mTranslateTime = 0;

    /**
     * The context is kept for the dialog, the toasts and the TranslateAudio setup.
     */
    public VoiceManager(Context context) {
        this.mContext = context;
        init(context);
    }

    /**
     * Stores the global IEuterpe and copies its debug flag into LogUtil; passing null leaves
     * LogUtil's flag as it was.
     */
    public static void init(IEuterpe iEuterpe) {
        mIEuterpe = iEuterpe;
        if (mIEuterpe != null) {
            LogUtil.mIsDebug =  mIEuterpe.getIsDebugMode();
        }
    }

    /**
     * Returns whatever init stored, or null if init was never called.
     */
    public static IEuterpe getEuterpeImpl(){
        return mIEuterpe;
    }

    /**
     * Builds a fresh AudioRecoder; the context argument is not used here.
     */
    public void init(Context context) {
        mAudioRecoder = new AudioRecoder();
    }

    /**
     * Bound to the main looper so the dialog, the CountDownTimer and the listener calls run on the
     * UI thread even when requested from recorder or recognition callbacks.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_TRANSLATE_DLG) {
                if (mTranslateLoadingDlg == null) {
                    mTranslateLoadingDlg = new TranslateLoadingDlg(mContext, R.style.dialog);
                    mTranslateLoadingDlg.show();
                    // Not cancelable, so the user cannot close the dialog while the jobs run; only
                    // HIDE_TRANSLATE_DLG removes it.
                    mTranslateLoadingDlg.setCanceledOnTouchOutside(false);
                    mTranslateLoadingDlg.setCancelable(false);
                }
            } else if (msg.what == HIDE_TRANSLATE_DLG) {
                if (mTranslateLoadingDlg != null) {
                    mTranslateLoadingDlg.dismiss();
                    // Clearing the field lets the next show message build a new dialog.
                    mTranslateLoadingDlg = null;
                }
            } else if (msg.what == AUDIO_FINISH_CALLBACK) {
                audioRecodeFinishCallBack();
            } else if (msg.what == START_COUNTDOWN) {
                startCountDownTask(MILLIS_IN_FUTURE, COUNTDOWN_IN_TERVAL);
            } else if (msg.what == STOP_COUNTDOWN) {
                cancelCountDownTimer();
            }
        }
    };

    /**
     * Only writes a log line.
     */
    public void translateAudio() {
        LogUtil.Log( "translateAudio");
    }

    /**
     * mIsUseful is stored before stopping because in mode 4 the recorder's asynchronous
     * audioFinish reads it to decide between deleting and processing the file.
     */
    public void stopRecoder(Boolean isUseful) {
        LogUtil.Log( "停止录音");
        mIsUseful = isUseful;
        if (mType == 2) {
            stopMediaRecoderAndStartTranslate(isUseful);
        } else if (mType == 3) {
            stopJustRecoder(isUseful);
        } else if (mType == 4) {
            stopAudioRecoderAndStartTranslate(isUseful);
        }
    }

    /**
     * 停止录音，根据录音的有效无效在录音的结束回调中来决定后续处理
     *
     * @param isUseful
     */
    private void stopAudioRecoderAndStartTranslate(Boolean isUseful) {
        LogUtil.Log( "stopAudioRecoderAndStartTranslate");
        // The recorder is not nulled here because audioFinish then calls transformAudio, which
        // needs it; deletion or processing happens in mAudioRecordListener.
        if (mAudioRecoder != null) {
            mAudioRecoder.stopAudioRecoder();
        }
    }

    /**
     * 录音不做翻译处理，录音无效时删除amr文件，有效时回调监听器
     *
     * @param isUseful
     */
    private void stopJustRecoder(Boolean isUseful) {
        LogUtil.Log( "stopJustRecoder");
        if (mAudioRecoder != null) {
            mAudioRecoder.stopMediaRecoder();
            // Nulled so the next startRecoder builds a new recorder; until then
            // getAudioRecoderAmplitude returns 0.
            mAudioRecoder = null;
        }
        if (!isUseful) {
            deleteSourceAmrFile();
        } else {
            if (mIListener != null) {
                // Success is reported with the AMR name and a time of 0; no text callback is made
                // in this mode.
                mIListener.onTranslateFinishListener(mAmrFileName, true, 0);
            }
        }

    }

    /**
     * 删除amr源文件
     */
    private void deleteSourceAmrFile() {
        FileUtil.deleteSourceFile(mFilePath, mAmrFileName);
    }

    /**
     * 删除PCM源文件，debug模式不删除
     */
    private void deleteSourcePcmFile() {
        // The PCM file is kept while debug mode is on; if no IEuterpe was set it is always
        // deleted.
        if (mIEuterpe == null || !mIEuterpe.getIsDebugMode()) {
            FileUtil.deleteSourceFile(mFilePath, mFileName);
        }
    }

    /**
     * 录音并转文字，根据录音的有效无效来决定是否需要翻译
     *
     * @param isUseful
     */
    private void stopMediaRecoderAndStartTranslate(Boolean isUseful) {
        LogUtil.Log( "stopMediaRecoderAndStartTranslate");
        if (mAudioRecoder != null) {
            mAudioRecoder.stopMediaRecoder();
            mAudioRecoder = null;
        }
        if (!isUseful) {
            // An unwanted recording is just deleted, and the listener is not called.
            deleteSourcePcmFile();
        } else {
            boolean initResult = false;
            // TranslateAudio is set up only when none exists; if one is already present,
            // initResult stays false and nothing starts.
            if (mTranslateAudio == null) {
                mTranslateAudio = new TranslateAudio();
                initResult = mTranslateAudio.initIflytek(mContext, this);
            }
            if (initResult) {
                // This mode has no PCM to AMR transform, so that step counts as done.
                mTransformFinish = true;
                mTransformSuccess = true;
                // No countdown is started in this mode, so the dialog closes when translateFinish
                // runs and finds mTransformFinish already true.
                sendMsgToShowTranslateDlg();
                mTranslateAudio.startIflytekTranslateAudio(mFilePath, mFileName);
            }
        }
    }

    /**
     * Resets every per-recording name and flag before starting, so results from an earlier
     * recording cannot leak into this one.
     */
    public void startRecoder(int type, IVoiceTranslateListener iListener, String filePath, boolean isSavePcmFile) {
        LogUtil.Log( "开始录音");
        mType = type;
        String timeName = System.nanoTime() + "";
        mFilePath = filePath;
        mFileName = timeName + ".pcm";
        mAmrFileName = timeName + ".amr";
        mIsSavePcmFile = isSavePcmFile;
        mAudioTranslate = "";
        // Stays false until stopRecoder says whether the recording should be kept.
        mIsUseful = false;

        mIListener = iListener;
        mTransformFinish = false;
        mTranslateFinish = false;
        mCountDownTimerFinish = false;
        mTransformSuccess = false;
        mTranslateSuccess = false;
        mTranslateTime = 0;
        // Rebuilt here because the mode 2 and mode 3 stop paths null the recorder.
        if (mAudioRecoder == null) {
            mAudioRecoder = new AudioRecoder();
        }
        // Mode 3 records AMR directly; mode 4 records PCM on a new thread and reports through
        // mAudioRecordListener.
        if (mType == 3) {
            startMediaRecoder(mFilePath, mAmrFileName);
        } else if (mType == 4) {
            startAudioRecordAndAfterTranslate(mFilePath, mFileName, mAudioRecordListener);
        }
    }

    public void startRecoder(int type, IVoiceTranslateListener iListener, String filePath) {
        // Convenience overload that does not ask to keep the PCM file.
        startRecoder(type, iListener, filePath, false);
    }

    /**
     * 开始录音，得到amr文件
     *
     * @param filePath
     * @param fileName
     */
    private void startMediaRecoder(String filePath, String fileName) {
        LogUtil.Log( "startAudioMediaRecoder");
        File recordFile = FileUtil.getAnCreateFile(filePath, fileName);
        // If FileUtil cannot supply the file, nothing is recorded and no error is reported.
        if (recordFile != null && mAudioRecoder != null) {
            // 开始录音，音频为16bit
            mAudioRecoder.startMediaRecoder16Bit(recordFile);
        }
    }

    /**
     * 录音功能，录音得到PCM文件
     *
     * @param filePath
     * @param fileName
     * @param listener
     */
    private void startAudioRecordAndAfterTranslate(final String filePath, final String fileName, final IAudioRecordListener listener) {
        // mAudioRecoder is read on the new thread when it runs, so if it is null by then no
        // recording starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mAudioRecoder != null) {
                    mAudioRecoder.startAudioRecoder(filePath, fileName, listener);
                }
            }
        }).start();
    }

    /**
     * 录音功能，录音得到PCM文件，并且即时转文字
     */
    private void startAudioRecordAndAroundTranslate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mAudioRecoder != null) {
                    // Uses the current mFilePath and mFileName and the same record listener as the
                    // mode 4 path.
                    mAudioRecoder.startAudioRecoderAndTranslate(mFilePath, mFileName, mAudioRecordListener);
                }
            }
        }).start();
    }

    private void sendMsgToStopCountDown() {
        // Sent as a message so that cancelling the timer happens on the main thread, where it was
        // created.
        Message msg = new Message();
        msg.what = STOP_COUNTDOWN;
        mUiHandler.sendMessage(msg);
    }

    private void sendMsgToStartCountDown() {
        Message msg = new Message();
        msg.what = START_COUNTDOWN;
        mUiHandler.sendMessage(msg);
    }

    /**
     * Replaces any earlier TranslateAudio; if setup fails, the translate job is marked finished
     * with success still false, so a later transform completion still reaches the failure
     * callback.
     */
    private void translateAudio(String filePath, String fileName) {
        boolean initResult = false;
        if (mTranslateAudio != null) {
            mTranslateAudio.destroyIflytekTranslateAudio();
        }
        mTranslateAudio = new TranslateAudio();
        initResult = mTranslateAudio.initIflytek(mContext, this);
        if (!initResult) {
            mTranslateFinish = true;
        } else {
            mTranslateAudio.startIflytekTranslateAudio(filePath, fileName);
        }
    }

    /**
     * pcm文件转成amr文件（宽频）
     *
     * @param filePath
     * @param pcmFileName
     * @param audioFileName
     * @param iListener
     */
    public void transformAudio(String filePath, String pcmFileName, String audioFileName, IAudioTransformListener iListener) {
        // Does nothing if the recorder has been nulled.
        if (mAudioRecoder != null) {
            mAudioRecoder.transformAudioWB(filePath, pcmFileName, audioFileName, iListener);
        }
    }




    /**
     * 取消掉dialog使其消失
     */
    private void sendMsgToHideTranslateDlg() {
        Message msg = new Message();
        msg.what = HIDE_TRANSLATE_DLG;
        mUiHandler.sendMessage(msg);
    }

    /**
     * 展示dialog
     */
    private void sendMsgToShowTranslateDlg() {
        Message msg = new Message();
        msg.what = SHOW_TRANSLATE_DLG;
        mUiHandler.sendMessage(msg);
    }

    /**
     * 开始倒计时，倒计时完毕后回调失败结果并提示出错
     */
    private void startCountDownTask(long millisInFuture, long countDownInterval) {
        LogUtil.Log( "开始倒计时 " + (millisInFuture / 1000) + "s");
        // Cleared so that a timeout from an earlier run does not block this run's final callback.
        mCountDownTimerFinish = false;
        mCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.Log( "还剩" + (millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                LogUtil.Log( "倒计时完毕了");
                // Set before reporting so that a late translateFinish or transformFinish skips its
                // own callback and the listener does not hear a second result.
                mCountDownTimerFinish = true;
                // The AMR name is passed whenever the transform has finished, even unsuccessfully;
                // for example, a finished transform with a stalled translation gives ("", amr
                // name), a hidden dialog and the timeout toast.
                if (mTransformFinish) {
                    callBackListenerFalse("", mAmrFileName);
                } else {
                    callBackListenerFalse("", "");
                }
                sendMsgToHideTranslateDlg();
                // The timeout text is shown only when the transform succeeded and translation did
                // not; the other failure cases show the transform-failed text, and no toast
                // appears when both succeeded.
                if (mTransformSuccess && !mTranslateSuccess) {
                    if (mContext != null) {
                        Toast.makeText(mContext, mContext.getString(R.string.audio_translate_timeout_text), Toast.LENGTH_SHORT).show();
                    }
                } else if (!mTransformSuccess && mTranslateSuccess) {
                    if (mContext != null) {
                        Toast.makeText(mContext, mContext.getString(R.string.audio_transform_failed_text), Toast.LENGTH_SHORT).show();
                    }
                } else if (!mTransformSuccess && !mTranslateSuccess) {
                    if (mContext != null) {
                        Toast.makeText(mContext, mContext.getString(R.string.audio_transform_failed_text), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.start();
    }

    private void sendMsgToFinishCallBack() {
        Message msg = new Message();
        msg.what = AUDIO_FINISH_CALLBACK;
        mUiHandler.sendMessage(msg);
    }

    /**
     * The first parameter shadows the field of the same name; the given text is sent, then a
     * failed finish with time 0.
     */
    private void callBackListenerFalse(String mAudioTranslate, String fileName) {
        if (mIListener != null) {
            mIListener.onTranslateResultListener(mAudioTranslate);
            mIListener.onTranslateFinishListener(fileName, false, 0);
        }
    }

    /**
     * 得到录音流音量振幅大小，只有开始录音后才有效，实现波纹动画效果
     *
     * @return
     */
    public int getAudioRecoderAmplitude() {

        // Returns 0 when no recorder exists, for example after a mode-3 stop.
        if (mAudioRecoder == null) {
            return 0;
        }
        int curAmplitude = 0;
        if (mType == 3) {
            curAmplitude = mAudioRecoder.getMediaRecoderAmplitude();
        } else if (mType == 4) {
            curAmplitude = mAudioRecoder.getAudioRecoderAmplitude();
        }
        // 31 entries: levels 1 to 6 in runs of four to six entries each, indexed in proportion to
        // the clamped amplitude.
        int[] ampSizeMediaRecoder = {1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6};

        int[] ampSizeAudioRecoder = {1, 2, 3, 4, 5, 6};
        // 音量大小值比例数组下标
        int position = 0;

        if (mType == 4) {
            // Mode 4 maps fixed amplitude bands to levels 1 to 6; for example 60 falls in the band
            // above 59 up to 65, giving position 3 and level 4.
            if (curAmplitude <= 48) {
                position = 0;
            } else if (curAmplitude > 48 && curAmplitude <= 55) {
                position = 1;
            } else if (curAmplitude > 55 && curAmplitude <= 59) {
                position = 2;
            } else if (curAmplitude > 59 && curAmplitude <= 65) {
                position = 3;
            } else if (curAmplitude > 65 && curAmplitude <= 70) {
                position = 4;
            } else if (curAmplitude > 70) {
                position = 5;
            }
            return ampSizeAudioRecoder[position];
        } else if (mType == 3) {
            // Clamping keeps the computed index from going past the end of the table.
            if (curAmplitude > 8192) {
                curAmplitude = 8192;
            }
            // For example, 4096 gives 31 * 4096 / 8192 = 15, and entry 15 is level 3.
            position = ampSizeMediaRecoder.length * curAmplitude / 8192;
            // An amplitude of exactly 8192 gives index 31, one past the end, so it is pulled back
            // to 30 (level 6).
            if (position == ampSizeMediaRecoder.length) {
                position = ampSizeMediaRecoder.length - 1;
            }
            return ampSizeMediaRecoder[position];
        }
        // Types other than 3 and 4 give no level.
        return 0;
    }

    @Override
    public void setTranslateText(String text) {
        LogUtil.Log( "翻译结果:" + text);
        // Null or empty fragments are skipped; every other fragment is appended in the order it
        // arrives.
        if (!TextUtils.isEmpty(text)) {
            mAudioTranslate += text;
        }
    }

    @Override
    public void translateFinish(boolean isSuccess) {
        // Flags are set first so that a transform finishing later sees that translation is done.
        mTranslateFinish = true;
        mTranslateSuccess = isSuccess;
        LogUtil.signAudioTranslateFinishTime();
        mTranslateTime = LogUtil.logAudioTranslateAroundTime();
        LogUtil.Log( "翻译结束: isSuccess:" + isSuccess + " mFileName:" + mFileName);
        if (mTranslateAudio != null) {
            // The engine is released after every run, so translateAudio and mode 2 always create a
            // new one.
            mTranslateAudio.destroyIflytekTranslateAudio();
            mTranslateAudio = null;
        }
        // Only the job that finishes second completes the flow; if the transform is still running,
        // its listener does this later.
        if (mTransformFinish) {
            // Kept when the caller asked to save it; deleteSourcePcmFile also keeps it in debug
            // mode.
            if (!mIsSavePcmFile) {
                deleteSourcePcmFile();
            }
            sendMsgToStopCountDown();
            // If the countdown already reported failure, only cleanup runs here and the listener
            // is not called again.
            if (!mCountDownTimerFinish) {
                sendMsgToHideTranslateDlg();
                sendMsgToFinishCallBack();
            }
        }
    }

    /**
     * Mirrors translateFinish: it records the transform result and completes the flow only if
     * translation has already finished.
     */
    private IAudioTransformListener mAudioTransformListener = new IAudioTransformListener() {
        @Override
        public void transformFinish(boolean isSuccess, String filePath, String fileName) {
            LogUtil.signAudioTransformFinishTime();
            LogUtil.logAudioTransformAroundTime();
            LogUtil.Log( "转换结束: isSuccess:" + isSuccess + " filePath:" + filePath +" fileName:" + fileName);
            mTransformFinish = true;
            mTransformSuccess = isSuccess;
            if (mTranslateFinish) {
                if (!mIsSavePcmFile) {
                    deleteSourcePcmFile();
                }
                sendMsgToStopCountDown();
                if (!mCountDownTimerFinish) {
                    sendMsgToHideTranslateDlg();
                    sendMsgToFinishCallBack();
                }
            }
        }
    };

    /**
     * Completion of a mode-4 PCM recording: an unwanted recording is deleted, a failed one goes
     * straight to the final callback with both success flags false, and a good one starts the
     * countdown, dialog and both jobs.
     */
    private IAudioRecordListener mAudioRecordListener = new IAudioRecordListener() {
        @Override
        public void audioFinish(boolean isSuccess, String filePath, String fileName) {
            LogUtil.logAudioRecordAroundTime();
            LogUtil.Log("录音结果: isSuccess:" + isSuccess + " filePath:" + filePath +" fileName:" + fileName);
            if (!mIsUseful) {
                deleteSourcePcmFile();
            } else {
                if (!isSuccess) {
                    // Both success flags are still false here, so the listener gets an empty
                    // result and a failure.
                    sendMsgToFinishCallBack();
                } else {
                    sendMsgToStartCountDown();
                    sendMsgToShowTranslateDlg();
                    LogUtil.signAudioTranslateStartTime();
                    LogUtil.signAudioTransformStartTime();
                    if (mType == 4) {
                        // The transform and translation both read the same PCM file and run at the
                        // same time; whichever finishes last triggers the final callback.
                        transformAudio(filePath, fileName, mAmrFileName, mAudioTransformListener);
                        translateAudio(filePath, fileName);
                    }
                }
            }
        }
    };

    /**
     * Runs on the main thread and reports one of four outcomes: text, AMR name and time on full
     * success; the AMR name only when just the transform succeeded; otherwise empty names, always
     * with a toast on failure.
     */
    private void audioRecodeFinishCallBack() {
        if (mTranslateSuccess && mTransformSuccess) {
            if (mIListener != null) {
                mIListener.onTranslateResultListener(mAudioTranslate);
                mIListener.onTranslateFinishListener(mAmrFileName, true, mTranslateTime);
            }
        } else if (!mTranslateSuccess && mTransformSuccess) {
            if (mIListener != null) {
                mIListener.onTranslateResultListener("");
                mIListener.onTranslateFinishListener(mAmrFileName, false, 0);
            }
            if (mContext != null) {
                Toast.makeText(mContext, mContext.getString(R.string.audio_translate_timeout_text), Toast.LENGTH_SHORT).show();
            }
        } else if (mTranslateSuccess && !mTransformSuccess) {
            if (mIListener != null) {
                mIListener.onTranslateResultListener("");
                mIListener.onTranslateFinishListener("", false, 0);
            }
            if (mContext != null) {
                Toast.makeText(mContext, mContext.getString(R.string.audio_transform_failed_text), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mIListener != null) {
                mIListener.onTranslateResultListener("");
                mIListener.onTranslateFinishListener("", false, 0);
            }
            if (mContext != null) {
                Toast.makeText(mContext, mContext.getString(R.string.audio_transform_failed_text), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            // Nulled so a second stop message is harmless.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * 将amr语音文件转为PCM文件
     *
     * @param filePath
     * @param amrFileName
     * @param pcmFileName
     * @param listener
     */
    public void transformAudioAmr2Pcm(String filePath, String amrFileName, String pcmFileName, IAudioTransformListener listener) {
        // Static pass-through to AudioRecoder; the listener gets the result.
        AudioRecoder.transformAudioAmr2Pcm(filePath, amrFileName, pcmFileName, listener);
    }

    /**
     * 播放语音文件,使用MediaPlayer
     *
     * @param filePath
     * @param fileName
     * @param type     PCM文件流播放，使用AudioTrack；amr和mp3文件流播放，使用MediaPlayer；
     *                 AudioManager.STREAM_MUSIC 音乐回放即媒体音量
     *                 AudioManager.STREAM_VOICE_CALL 电话声音
     *                 AudioManager.STREAM_SYSTEM 系统声音
     *                 AudioManager.STREAM_RING 铃声
     *                 AudioManager.STREAM_ALARM 警报
     *                 AudioManager.STREAM_NOTIFICATION 窗口顶部状态栏通知声
     */
    public static void startPlayAudio(String filePath, String fileName, int type, MediaPlayer.OnCompletionListener listener) throws IOException {
        // Defaults to MediaPlayer playback rather than PCM.
        startPlayAudio(filePath, fileName, type, listener, false);
    }

    /**
     * 播放语音文件,播放PCM时将AMR转成PCM然后用AudioTrack播放，否则直接用MediaPlayer播放
     *
     * @param filePath
     * @param fileName
     * @param type
     * @param listener
     * @param isPlayPCM true:播放PCM数据，false:不播放PCM(播放MP3)
     * @throws IOException
     */
    public static void startPlayAudio(String filePath, String fileName, int type, MediaPlayer.OnCompletionListener listener, boolean isPlayPCM) throws IOException {
        if (isPlayPCM) {
            // The PCM route ignores type and converts or reuses a PCM copy of the file before
            // playing it.
            transformAudioAmr2PcmAndPlay(filePath, fileName, listener);
        } else {
            startPlayAudioWithMediaPlayer(filePath, fileName, type, listener);
        }
    }

    public static void startPlayAudioWithMediaPlayer(String filePath, String fileName, int type, MediaPlayer.OnCompletionListener listener) throws IOException {
        // Path and name are joined with the platform separator, e.g. "/x" and "a.amr" give
        // "/x/a.amr".
        AudioPlay.getInstance().setAudioStreamType(type)
                .setAudioStreamFilePath(filePath + File.separator + fileName)
                .setAudioCompletionListener(listener)
                .playWithMediaPlayer();
    }

    /**
     * 播放语音文件,使用【MediaPlayer】
     *
     * @param filePath
     * @param type
     * @param listener
     * @throws IOException
     */
    public static void startPlayAudioWithMediaPlayer(String filePath, int type, MediaPlayer.OnCompletionListener listener) throws IOException {
        AudioPlay.getInstance().setAudioStreamType(type)
                .setAudioStreamFilePath(filePath)
                .setAudioCompletionListener(listener)
                .playWithMediaPlayer();
    }

    public static void startPlayAudioWithMediaPlayer(File file, int type, MediaPlayer.OnCompletionListener listener) throws IOException {
        AudioPlay.getInstance().setAudioStreamType(type)
                .setAudioStreamFile(file)
                .setAudioCompletionListener(listener)
                .playWithMediaPlayer();
    }

    /**
     * 播放语音文件,以PCM文件流的形式播放,使用AudioTrack
     *
     * @param filePath 语音文件（*.Pcm）
     */
    public static void startPlayAudioWithAudioTrack(String filePath, String fileName, MediaPlayer.OnCompletionListener listener) {
        // This overload sets no stream type before playing with AudioTrack.
        AudioPlay.getInstance().setAudioStreamFilePath(filePath + File.separator + fileName)
                .setAudioCompletionListener(listener)
                .playWithAudioTrack();
    }

    /**
     * 播放语音文件,以PCM文件流的形式播放,使用AudioTrack
     *
     * @param type streamType
     *             AudioManager.STREAM_MUSIC 音乐回放即媒体音量
     *             AudioManager.STREAM_VOICE_CALL 电话声音
     *             AudioManager.STREAM_SYSTEM 系统声音
     *             AudioManager.STREAM_RING 铃声
     *             AudioManager.STREAM_ALARM 警报
     *             AudioManager.STREAM_NOTIFICATION 窗口顶部状态栏通知声
     */
    public static void startPlayAudioWithAudioTrack(String filePath, String fileName, int type, MediaPlayer.OnCompletionListener listener) throws IOException {
        AudioPlay.getInstance().setAudioStreamType(type)
                .setAudioStreamFilePath(filePath + File.separator + fileName)
                .setAudioCompletionListener(listener)
                .playWithAudioTrack();
    }

    /**
     * 播放语音文件,以PCM文件流的形式播放,使用AudioTrack
     *
     * @param filePath 语音文件（*.Pcm）
     * @param type     streamType
     *                 AudioManager.STREAM_MUSIC 音乐回放即媒体音量
     *                 AudioManager.STREAM_VOICE_CALL 电话声音
     *                 AudioManager.STREAM_SYSTEM 系统声音
     *                 AudioManager.STREAM_RING 铃声
     *                 AudioManager.STREAM_ALARM 警报
     *                 AudioManager.STREAM_NOTIFICATION 窗口顶部状态栏通知声
     */
    public static void startPlayAudioWithAudioTrack(String filePath, int type, MediaPlayer.OnCompletionListener listener) throws IOException {
        AudioPlay.getInstance().setAudioStreamType(type)
                .setAudioStreamFilePath(filePath)
                .setAudioCompletionListener(listener)
                .playWithAudioTrack();
    }

    public static void startPlayAudioWithAudioTrack(File file, int type, MediaPlayer.OnCompletionListener listener) throws IOException {
        AudioPlay.getInstance().setAudioStreamType(type)
                .setAudioStreamFile(file)
                .setAudioCompletionListener(listener)
                .playWithAudioTrack();
    }

    /**
     * 停止语音播放
     */
    public static void stopPlayAudio() {
        LogUtil.Log( "暂停语音播放");
        // Stops whatever the shared AudioPlay instance is playing, however it was started.
        AudioPlay.getInstance().stop();
    }

    /**
     * 判断语音是否正在播放中
     *
     * @return true:正在播放中，false:没有播放
     */
    public static boolean isAudioPlaying() {
        return AudioPlay.getInstance().isPlaying();
    }

    /**
     * 语音进度条拖动至某处
     *
     * @param msec
     */
    public static void audioPlayerSeekTo(int msec) {
        AudioPlay.getInstance().audioPlayerSeekTo(msec);
    }

    /**
     * 释放语音播放占用资源
     */
    public static void releasePlayAudio() {
        AudioPlay.getInstance().release();
    }

    /**
     * 将AMR语音文件转成PCM并用AudioTrack播放
     *
     * @param filePath     文件路径
     * @param amrFileName  传入文件名称
     * @param listener     完成监听
     */
    public static void transformAudioAmr2PcmAndPlay(final String filePath, String amrFileName, final MediaPlayer.OnCompletionListener listener) {
        // Derives the PCM name: "a.amr" becomes "a.pcm" and "b.xt" becomes "b.pcm"; any other name
        // leaves it empty.
        String pcmFileName = "";
        if (amrFileName.contains(".amr")) {
            pcmFileName = amrFileName.replace(".amr", ".pcm");
        } else if (amrFileName.contains(".xt")) {
            pcmFileName = amrFileName.replace(".xt", ".pcm");
        }

        // A PCM copy from an earlier conversion is played directly, without converting again.
        if (FileUtil.checkFileExist(filePath, pcmFileName)) {
            VoiceManager.startPlayAudioWithAudioTrack(filePath, pcmFileName, listener);
        } else {
            AudioRecoder.transformAudioAmr2Pcm(filePath, amrFileName, pcmFileName, new IAudioTransformListener() {
                @Override
                public void transformFinish(boolean isSuccess, String filePath, String pcmFileName) {
                    if (!isSuccess) {
                        // On a failed conversion, onCompletion(null) ends playback for the caller;
                        // the listener must not be null here.
                        listener.onCompletion(null);
                    } else {
                        //播放
                        VoiceManager.startPlayAudioWithAudioTrack(filePath, pcmFileName, listener);
                    }
                }
            });
        }
    }
}
