/*
 * Recorder contract configured by setters for the encrypted file name, the maximum seconds and the
 * callback. The callback reports elapsed time and amplitude, then the encrypted file path, an
 * encryption failure or an error.
 */
package com.melvenix.android.bizservice;

public interface IMediaService extends IService {

    public interface ICallback {
        public void onRecordTime(String time, int leftSecond, int recordTime); // leftSecond倒计时返回的秒数，recordTime录音的毫秒数

        public void onAmplitudeChange(int value, int max); // value=振幅值 max=最大振幅

        public void onMediaFileEncrypt(String encryptFilePath); // encryptMediaFileName到这步说明录音就完毕了，文件已得到

        public void onMediaFileEncryptFail(); //到这已保存文件，但加密失败

        public void onError(String error);
    }

    public void startRecorder();

    public void stopRecorder();

    public void setEncryptFileName(String name);

    public void setMaxSecond(int second);

    public void setCallback(ICallback cb);
}
