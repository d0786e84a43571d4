/*
 * Declares the two callback contracts that link the speech-to-text layers: Presenter drives setup,
 * transcription and teardown, while Result receives text pieces and a final success flag.
 */
package com.galvonex.euterpelib.iflytek;

import android.content.Context;

/**
 * mvp 模式接口的管理
 */

public interface AudioTranslateText {

    interface  Result{
        void setTranslateText(String str);

        void translateFinish(boolean success);
    }

    interface  Presenter{
        boolean initIflytek(Context context);
        void iflytekTranslate(String filePath, String fileName);
        void setTranslateText(String str);
        void translateFinish(boolean success);
        void audioDestroy();
    }
}
