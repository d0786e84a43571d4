/*
 * Callback contract for voice-to-text output: one method takes the finished text with a success
 * flag and a time value, the other takes text alone.
 */
package com.galvonex.euterpelib;

public interface IVoiceTranslateListener {
    /**
     * 返回录音录入结果
     */
    void onTranslateFinishListener(String txt,
                                   boolean isRequestSuccess,
                                   long time);

    /**
     * 监听录音结果
     */
    void onTranslateResultListener(String txt
    );


}
