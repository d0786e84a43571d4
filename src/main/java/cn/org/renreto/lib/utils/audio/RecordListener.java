package cn.org.renreto.lib.utils.audio;

/**
 * Simpler counterpart of RecordStateListener; the success length arrives as an int, not a long.
 */
public interface RecordListener {


    public abstract void onRecordStart();

    /**
     * 录音成功
     *
     * @param localPath 录音生成的本地路径
     * @param audioLength 录音长度
     */
    public abstract void onRecordSuccess(String localPath, int audioLength);

    /**
     * 录音取消
     */
    public abstract void onRecordCancel();
}
