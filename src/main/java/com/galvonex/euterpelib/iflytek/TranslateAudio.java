/*
 * Public entry point for turning a PCM file into text. initIflytek stores the caller's Result and
 * builds one presenter, handing itself to it as the Result, so text and finish callbacks pass back
 * through this object to the caller. Calls go init, then start, then destroy; start and destroy do
 * nothing before init or after destroy.
 */
package com.galvonex.euterpelib.iflytek;

import android.content.Context;

/**
 * 语音转文字接口对外接口
 */

public class TranslateAudio implements AudioTranslateText.Result{
    private Context        mContext         = null;
    private AudioTranslateText.Result    mResult  = null;
    private TranslateAudioPresenter mPresenter = null;

    public boolean initIflytek(Context context,AudioTranslateText.Result result) {
        if (context == null || result == null) {
            return false;
        }
        mResult = result;
        mContext = context;
        // Repeat calls replace the stored Result but reuse the first presenter and its recognizer.
        if (mPresenter == null) {
            mPresenter = new TranslateAudioPresenter(this);
            mPresenter.initIflytek(mContext);
        }
        return true;
    }

    public void startIflytekTranslateAudio(String filePath, String fileName) {
        if (null != mPresenter) {
            mPresenter.iflytekTranslate(filePath,fileName);
        }
    }

    public void destroyIflytekTranslateAudio() {
        if (null != mPresenter) {
            mPresenter.audioDestroy();
            mPresenter = null;
        }
    }

    @Override
    public void setTranslateText(String str) {
        if (mResult != null) {
            mResult.setTranslateText(str);
        }
    }

    @Override
    public void translateFinish(boolean success) {
        if (mResult != null) {
            mResult.translateFinish(success);
        }
    }
}
