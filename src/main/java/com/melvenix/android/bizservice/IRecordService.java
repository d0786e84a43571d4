/*
 * Recording contract in which startRecorder takes a maximum duration and stopRecorder takes a
 * cancel flag and an elapsed-realtime value. The callback streams elapsed time and amplitude, then
 * a stop result or an error.
 */
package com.melvenix.android.bizservice;

import java.io.File;

public interface IRecordService extends IService {
    /**
     * Errors are classed as permission, recording or other, and each error report also says
     * whether to vibrate.
     */
    public enum ErrorType {
        PERMISSION_ERROR,
        RECORD_ERROR,
        OTHER_ERROR
    }

    interface ICallback extends BaseService.IBaseCallback {
        /**
         * @param time 录制的时间
         * @param leftSecond 卡着最大录制时间的倒计时秒数
         * @param recordTime 录制时间
         */
        void onRecordTime(String time, int leftSecond, int recordTime); // leftSecond倒计时返回的秒数，recordTime录音的毫秒数

        void onAmplitudeChange(int value, int max); // value=振幅值 max=最大振幅

        void onRecordStop(String localPath, long duration, String serverPath, long count, boolean isTimeInsufficient);

        void onError(ErrorType type, String errorInfo, boolean needVibrate);
    }

    void startRecorder(long maxDuration);
    void stopRecorder(boolean isCancel, long elapsedRealtime);

    void setMaxSecond(int second);

    void setCallback(ICallback callback);

    File createRecordAudioFile(String fileName);
}
