/*
 * Sits between TranslateAudio and TranslateAudioModel: it creates the model with itself as the
 * callback, forwards translate and destroy requests down, and passes text and finish callbacks up
 * to the Result. initIflytek must run before iflytekTranslate or audioDestroy, since both use the
 * model it creates.
 */
package com.galvonex.euterpelib.iflytek;

import android.content.Context;

/**
 * 将 pcm 格式文件传递给讯飞进行转文字
 */

public class TranslateAudioPresenter implements AudioTranslateText.Presenter {
    private AudioTranslateText.Result    mResult = null;
    private TranslateAudioModel mTranslateAudioModel = null;

    public TranslateAudioPresenter(AudioTranslateText.Result result) {
        mResult = result;
    }

    @Override
    public boolean initIflytek(Context context) {
        mTranslateAudioModel = new TranslateAudioModel(context, this);
        return mTranslateAudioModel.initTranslate();
    }

    @Override
    public void iflytekTranslate(String filePath, String fileName) {
        mTranslateAudioModel.iflytekTranslate(filePath, fileName);
    }

    @Override
    public void setTranslateText(String str) {
        mResult.setTranslateText(str);
    }

    @Override
    public void translateFinish(boolean success) {
        mResult.translateFinish(success);
    }

    @Override
    public void audioDestroy() {
        mTranslateAudioModel.VoiceDestroy();
    }


}
