package cn.org.renreto.lib.utils.audio;

/**
 * onRecordStarting comes before onRecordStart. The finish length here is a long, while
 * RecordListener reports an int.
 */
public interface RecordStateListener {

    /**
     * 正在开始
     */
    void onRecordStarting();

    /**
     * 开始录音
     */
    void onRecordStart();

    /**
     * 录音成功
     * @param localPath 录音生成的本地路径
     * @param audioLength 录音长度
     */
    void onRecordFinish(String localPath, long audioLength);

    /**
     * 设置录音放弃
     */
    void onRecordCancel();

    /**
     * 录音发生异常
     */
    void onRecordError();

    /**
     * 时间改变
     */
    void onRecordTimeChange(int val);

    /**
     * 音量大小改变
     */
    void onRecordVolumeChange(int val);

    /**
     * 录音时间太短
     */
    void onRecordTooShoot();
}
