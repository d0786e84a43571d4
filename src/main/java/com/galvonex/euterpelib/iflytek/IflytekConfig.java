package com.galvonex.euterpelib.iflytek;

/**
 * 讯飞翻译音频的配置文件
 */

public class IflytekConfig {
    /**
     * Kept as strings because they are passed straight to SpeechRecognizer.setParameter.
     */
    public static final String AUDIO_SOURCE = "-1";//音频数据来源，    -1：指外部输入        -2：使用内置Record录音
    /**
     * Must match the sample rate of the PCM files fed to the recognizer.
     */
    public static final String SAMPLE_RATE = "16000";//采样率
    public static final String VAD_ENABLE = "0";//vad启用
    public static final String VAD_BOS = "9000";//vad 前端点检测。
    public static final String VAD_EOS = "60000";//vad 后端点检测。
    public static final String DOMAIN = "iat";//应用领域
    public static final String NET_TIMEOUT = "2000";//网络超时

}
