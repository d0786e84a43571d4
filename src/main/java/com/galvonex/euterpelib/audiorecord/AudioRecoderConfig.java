package com.galvonex.euterpelib.audiorecord;

/**
 * AudioRecord 配置文件
 */
public class AudioRecoderConfig {

    /**
     * Recording modes are 0 to 5, and the format constants below reuse 0 to 2. A mode and a format
     * are separate values and must not be compared with each other.
     */
    public final static int NONE = 0;
    /**
     * 边录制边转换，只需要调用录制方法{@link com.galvonex.euterpelib.audiorecord.AudioRecoder#startAudioRecoder(String, String, IAudioRecordListener)}
     */
    public final static int AROUND_RECORD_TRANSLATE = 1;
    /**
     * 录制后转换，录制方法 {@link AudioRecoder#startAudioRecoder(String, String, IAudioRecordListener)},
     * <br/> 转换方法{@link AudioRecoder#transformAudioWB(String, String, String, IAudioTransformListener)}
     */
    public final static int AFTER_RECORD_TRANSLATE = 2;

    /**
     * 只录制，不转换。
     */
    public final static int JUST_RECORD = 3;

    /**
     * 通过录音转换为amr进行录制
     */
    public final static int AFTER_AUDIO_RECORD_TRANSLATE = 4;


    /**
     * 通过录音转换为amr进行录制
     * 只需要调用录制方法{@link com.galvonex.euterpelib.audiorecord.AudioRecoder#startAudioRecoderAndTranslate(String, String, com.galvonex.euterpelib.audiorecord.IAudioRecordListener)}
     */
    public final static int AROUND_AUDIO_RECORD_TRANSLATE = 5;

    //格式
    /**
     * 不转换
     */
    public final static int NONE_TYPE = 0;
    /**
     * 8K Hz 转换
     */
    public final static int AMR_NB_TYPE = 1;
    /**
     * 16K Hz 转换
     */
    public final static int AMR_WB_TYPE = 2;

}
