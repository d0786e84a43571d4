/*
 * Forwards debug messages to the host logger and times three phases, translation, transformation
 * and recording, with pairs of static timestamps. Each phase is timed by calling its sign start
 * method, then its sign finish method, then its log method, which subtracts the two and logs
 * seconds. The timestamps are shared class state, so a second start before the log replaces the
 * first.
 */
package com.galvonex.euterpelib.utils;

import com.galvonex.euterpelib.VoiceManager;

import java.util.Date;

public class LogUtil {

    /**
     * Off by default, so Log prints nothing until a caller sets this to true.
     */
    public static boolean mIsDebug = false;
    public static final String TAG_VOICE = "voice";

    /**
     * Zero until signed, so logging before any start gives the finish time in epoch milliseconds
     * as the duration.
     */
    private static long mAudioTranslateStartTime = 0;
    private static long mAudioTranslateFinishTime = 0;

    private static long mAudioTransformStartTime = 0;
    private static long mAudioTransformFinishTime = 0;

    private static long mAudioRecordStartTime = 0;
    private static long mAudioRecordFinishTime = 0;


    /**
     * @param msg
     * @Description 输出打印的log
     */
    public static void Log(String msg) {
        // Both checks are needed: with debug off or no implementation registered, the message is
        // dropped silently.
        if (mIsDebug && VoiceManager.getEuterpeImpl() != null) {
            VoiceManager.getEuterpeImpl().logWithTag(TAG_VOICE, "euterpe log: " + msg);
        }
    }

    /**
     * @Description 记录翻译开始的时间
     */
    public static void signAudioTranslateStartTime() {
        mAudioTranslateStartTime = System.currentTimeMillis();
    }

    /**
     * @Description 记录翻译结束的时间
     */
    public static void signAudioTranslateFinishTime() {
        mAudioTranslateFinishTime = System.currentTimeMillis();

    }

    /**
     * @Description 计算翻译的总时长
     */
    public static long logAudioTranslateAroundTime() {
        Date curDate = new Date(mAudioTranslateStartTime);
        Date endDate = new Date(mAudioTranslateFinishTime);

        // Wrapping in Date and calling getTime gives back the same milliseconds, so diff is finish
        // minus start; for start 1000 and finish 3500 it is 2500.
        long diff = endDate.getTime() - curDate.getTime();
        // diff is cast to float before dividing by 1000, so 2500 ms logs as "2.5s".
        // The returned diff keeps full milliseconds.
        Log("翻译总时长: " + (float) diff / 1000 + "s");
        // Only the translation timer returns its duration; the other two only log it.
        return diff;
    }

    /**
     * @Description 记录转换开始的时间
     */
    public static void signAudioTransformStartTime() {
        mAudioTransformStartTime = System.currentTimeMillis();
    }

    /**
     * @Description 记录转换结束的时间
     */
    public static void signAudioTransformFinishTime() {
        mAudioTransformFinishTime = System.currentTimeMillis();

    }

    /**
     * @Description 计算转换的总时长
     */
    public static void logAudioTransformAroundTime() {
        Date curDate = new Date(mAudioTransformStartTime);
        Date endDate = new Date(mAudioTransformFinishTime);

        long diff = endDate.getTime() - curDate.getTime();
        // Same cast as above, so fractional seconds are logged.
        Log("转换总时长: " + (float) diff / 1000 + "s");
    }

    /**
     * @Description 标记录音开始的时间
     */
    public static void signAudioRecordStartTime() {
        mAudioRecordStartTime = System.currentTimeMillis();
    }

    /**
     * @Description 标记录音结束的时间
     */
    public static void signAudioRecordFinishTime() {
        mAudioRecordFinishTime = System.currentTimeMillis();

    }

    /**
     * @Description 计算录音的总时长
     */
    public static void logAudioRecordAroundTime() {
        Date curDate = new Date(mAudioRecordStartTime);
        Date endDate = new Date(mAudioRecordFinishTime);

        // A finish that was never signed stays 0, making diff negative.
        long diff = endDate.getTime() - curDate.getTime();
        // Same cast: 1999 ms logs as "1.999s".
        Log("录音总时长: " + (float) diff / 1000 + "s");
    }

}
