/*
 * Records a voice message and sends it once the recording has been encrypted to a file.
 * startRecorder vibrates briefly, prepares a SendMessageItem for the group and recipient, and sets
 * a media service callback. That callback forwards time, amplitude and errors to the caller's
 * ICallback and sends the message when the encrypted file is ready. stopRecorder vibrates again
 * and stops that same service, so it has to follow a startRecorder call.
 */
package com.melvenix.android.ui.model;

import android.content.Context;
import android.os.Message;
import android.os.Vibrator;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.IMediaService;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/**
 * 音频相关功能
 */
public class VoiceMessageModel extends BaseModel<VoiceMessageModel.ICallback, VoiceMessageModel.UpdateType> {

    public interface ICallback {
        void onRecordTimeChange(String time, int second, int milliSecond);

        void onAmplitudeChange(int amplitude, int maxAmplitude);

        void onError(String error);
    }

    public enum UpdateType {
    }

    @Override
    protected void notifyClient(ICallback iCallback, UpdateType updateType, Object... args) {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    //语音录制
    private IMediaService mMediaService;
    /**
     * The item of the latest startRecorder call. The media callbacks use the item created by
     * their own startRecorder call.
     */
    private SendMessageItem currentMessageItem;

    /**
     * A maxSecond of 0 or less leaves the service's own limit in place. callback may be null, in
     * which case progress and errors are dropped.
     */
    public void startRecorder(String groupId, String toUserId, int maxSecond, ICallback callback) {
        Vibrator vibrator = (Vibrator) MelvenixApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);


        currentMessageItem = new SendMessageItem();
        currentMessageItem.groupId = groupId;
        currentMessageItem.toUserId = toUserId;
        final SendMessageItem messageItem = currentMessageItem;

        mMediaService = BizServiceFactory.getMediaRecorderService();
        mMediaService.setCallback(new IMediaService.ICallback() {
            @Override
            public void onMediaFileEncrypt(String filePath) {
                // Marks the item as type 3 with the standard voice content and stores the file
                // path under the bundle key "Voice". msgLen already holds the value from the last
                // onRecordTime.
                messageItem.msgType = 3;
                messageItem.content = SendMessageItem.VOICE_NORMAL_CONTENT;

                messageItem.getBundle().putString("Voice", filePath);
                EcLite.sendMsg(messageItem);
            }

            @Override
            public void onMediaFileEncryptFail() {
                // Encryption failure reports a fixed string resource, and nothing is sent.
                if (callback != null) {
                    callback.onError(AndroidUtils.s(R.string.ext_340));
                }
            }

            @Override
            public void onRecordTime(String strTime, int second, int milliSecond) {
                // Overwritten on every tick, so the sent item carries the last reported second
                // count.
                messageItem.msgLen = second;
                if (callback != null) {
                    callback.onRecordTimeChange(strTime, second, milliSecond);
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }

            @Override
            public void onAmplitudeChange(int curAmplitude, int maxAmplitude) {
                if (callback != null) {
                    callback.onAmplitudeChange(curAmplitude, maxAmplitude);
                }
            }
        });
        // The encrypted file is named after the new item's msgId, which ties the file to this
        // message.
        mMediaService.setEncryptFileName(currentMessageItem.msgId);
        if (maxSecond > 0) {
            mMediaService.setMaxSecond(maxSecond);
        }
        mMediaService.startRecorder();
    }

    public void stopRecorder() {
        Vibrator vibrator = (Vibrator) MelvenixApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        // mMediaService is assigned only in startRecorder, so calling this first throws a
        // NullPointerException.
        mMediaService.stopRecorder();
    }
}
