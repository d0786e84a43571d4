package com.galvonex.euterpelib.audiorecord;

/**
 * On failure, result is false and both strings are empty.
 */
public interface IAudioRecordListener {

    /**
     * 录制完成回调监听
     *
     * @param result    是否成功
     * @param filePath  文件夹路径
     * @param recordPcm PCM格式录音文件名
     */
    void audioFinish(boolean result, String filePath, String recordPcm);
}
