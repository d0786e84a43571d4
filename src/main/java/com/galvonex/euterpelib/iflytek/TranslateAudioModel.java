/*
 * Transcribes a PCM file by feeding it to an iFlytek SpeechRecognizer in external-input mode.
 * initTranslate must run first to create and configure the recognizer; each iflytekTranslate call
 * then reads the whole file on a new thread, cuts it into 1280-byte chunks and writes them between
 * startListening and stopListening. Results arrive on the shared listener, which parses each JSON
 * piece and forwards text and the final success flag to the presenter. VoiceDestroy releases the
 * recognizer, after which writing stops and later runs report failure.
 */
package com.galvonex.euterpelib.iflytek;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.galvonex.euterpelib.utils.IoUtil;
import com.galvonex.euterpelib.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 将 pcm 格式文件传递给讯飞进行转文字
 */

public class TranslateAudioModel {
    static final int AMR_FRAME_SIZE = 32;
    static final int PCM_FRAME_SIZE = 160;
    private long mDecoderState = 0;
    private AudioTranslateText.Presenter mPresenter = null;
    private SpeechRecognizer mSpeech = null;
    private Context mContext = null;

    public TranslateAudioModel(Context context, AudioTranslateText.Presenter presenter) {
        mPresenter = presenter;
        mContext = context;
    }

    public boolean initTranslate() {
        if (null == mContext) {
            LogUtil.Log("initTranslate mContext is null");
            return false;
        }
        mSpeech = SpeechRecognizer.createRecognizer(mContext, null);
        if (null == mSpeech) {
            LogUtil.Log("initTranslate mSpeech is null");
            return false;
        }
        // Audio source -1 means audio is supplied through writeAudio instead of the recognizer
        // recording it, which is what writeaudio relies on.
        mSpeech.setParameter("audio_source", IflytekConfig.AUDIO_SOURCE);
        mSpeech.setParameter("sample_rate", IflytekConfig.SAMPLE_RATE);
        mSpeech.setParameter("vad_enable", IflytekConfig.VAD_ENABLE);
        mSpeech.setParameter("domain", IflytekConfig.DOMAIN);
        // The end-of-speech value is given directly here, not taken from IflytekConfig.
        mSpeech.setParameter("vad_eos", "10000");
        return true;
    }

    public void VoiceDestroy() {
        if (null != mSpeech) {
            mSpeech.destroy();
            mSpeech = null;
        }
    }

    /**
     * Runs on a new thread so file reading and audio writing stay off the caller's thread; if the
     * file does not exist the run ends with no callback at all.
     */
    public void iflytekTranslate(final String filePath, final String fileName) {
        LogUtil.Log("语音转文字开始");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (checkPcmAudioFileExist(filePath, fileName)) {
                    translateAudio(filePath, fileName);
                }
            }
        }).start();
    }


    /**
     * Skips the existence check, so a missing file shows up as a failed read, which reports empty
     * text and failure.
     */
    public void iflytekTranslate(final File pcmFile) {
        LogUtil.Log("语音转文字开始");
        new Thread(new Runnable() {
            @Override
            public void run() {
                translateAudio(pcmFile);
            }
        }).start();
    }


    /**
     * Shared by every recognition session; only onResult and onError act, the other callbacks are
     * empty.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int elapTime, byte[] buffer) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each piece is forwarded as soon as it arrives, so the caller receives the text in
            // parts and joins them itself; isLast marks the final part.
            String text = parseIatResult(results.getResultString());
            mPresenter.setTranslateText(text);
            if (isLast) {
                mPresenter.translateFinish(true);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // The SDK's error description is sent as text first, so the Result sees a message
            // before translateFinish(false).
            mPresenter.setTranslateText(error.getErrorDescription());
            mPresenter.translateFinish(false);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };


    //检测文件是否存在
    private boolean checkPcmAudioFileExist(String filePath, String fileName) {
        File file = new File(filePath, fileName);
        return file.exists();
    }

    //读取pcm音频并分段交给讯飞识别
    private void translateAudio(File pcmFile) {
        FileInputStream fileInputStream = null;
        byte[] data = null;
        try {
            fileInputStream = new FileInputStream(pcmFile);
            // If the file cannot be opened, data stays null and the branch below reports failure
            // with empty text.
            data = new byte[fileInputStream.available()];
            fileInputStream.read(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(fileInputStream);
        }

        // Chunks are 1280 bytes: a 3000-byte file gives 1280, 1280 and 440. An empty file yields
        // an empty list, not null, so writeaudio still opens and closes a session with no audio.
        ArrayList<byte[]> array = data == null ? null : splitBuffer(data, data.length, 1280);
        if (array == null) {
            LogUtil.Log("transformAudio splitBuffer is null");
            mPresenter.setTranslateText("");
            mPresenter.translateFinish(false);
        } else {
            writeaudio(array);
        }
    }

    //读取pcm音频并分段交给讯飞识别
    private void translateAudio(String filePath, String fileName) {
        // Same steps as the File overload, with the File built from directory and name.
        File file = new File(filePath, fileName);
        FileInputStream fileInputStream = null;
        byte[] data = null;
        try {
            fileInputStream = new FileInputStream(file);
            data = new byte[fileInputStream.available()];
            fileInputStream.read(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(fileInputStream);
        }

        ArrayList<byte[]> array = data == null ? null : splitBuffer(data, data.length, 1280);
        if (array == null) {
            LogUtil.Log("transformAudio splitBuffer is null");
            mPresenter.setTranslateText("");
            mPresenter.translateFinish(false);
        } else {
            writeaudio(array);
        }
    }


    /**
     * Copies buffer[0..length) into consecutive chunks of spsize bytes, the last holding the
     * remainder; invalid arguments give an empty list rather than null.
     */
    private ArrayList<byte[]> splitBuffer(byte[] buffer, int length, int spsize) {
        ArrayList<byte[]> array = new ArrayList<byte[]>();
        if (spsize <= 0 || length <= 0 || buffer == null || buffer.length < length) {
            LogUtil.Log("transformAudio splitBuffer is failed");
            return array;
        }

        int size = 0;
        while (size < length) {
            int left = length - size;
            if (spsize < left) {
                byte[] sdata = new byte[spsize];
                System.arraycopy(buffer, size, sdata, 0, spsize);
                array.add(sdata);
                size += spsize;
            } else {
                byte[] sdata = new byte[left];
                System.arraycopy(buffer, size, sdata, 0, left);
                array.add(sdata);
                size += left;
            }
        }
        return array;
    }

    /**
     * Writes the chunks in order inside one listening session; recognition text comes back
     * asynchronously through mRecognizerListener, not from this method.
     */
    private void writeaudio(ArrayList<byte[]> array) {
        if (null == mSpeech) {
            mPresenter.setTranslateText("");
            mPresenter.translateFinish(false);
            return;
        }
        // A non-zero code means the session did not start, so failure is reported and no audio is
        // written.
        int ret = mSpeech.startListening(mRecognizerListener);
        if (ret != 0) {
            if (null != mPresenter) {
                mPresenter.setTranslateText("");
                mPresenter.translateFinish(false);
            }
            return;
        }

        // The null check on each pass ends the loop if the recognizer has been released.
        for (int i = 0; i < array.size() && null != mSpeech; i++) {
            mSpeech.writeAudio(array.get(i), 0, array.get(i).length);
        }
        if (null != mSpeech) {
            // Closes the input after the last chunk so the session can finish.
            mSpeech.stopListening();
        }

    }


    /**
     * Expects a ws array whose entries each hold a cw array of candidates, and joins the first
     * candidate's w from each entry in order: ws [{cw:[{w:"a"}]},{cw:[{w:"b"}]}] returns "ab". A
     * parse error stops there and returns what was gathered so far, possibly empty.
     */
    private String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        StringBuffer textret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));

                switch (items.length()) {
                    case 1:
                        textret.append(items.getJSONObject(0).getString("w"));
                        break;
                    case 2:
                        textret.append(items.getJSONObject(1).getString("w"));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
