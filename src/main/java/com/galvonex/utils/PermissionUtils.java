/*
 * Probes whether the app may record audio by capturing a short mono 16-bit PCM sample from the
 * microphone into a temporary file and checking that anything was written. The answer is both
 * returned and passed to the optional listener, and the temporary file is deleted on every path.
 * The static isRecording flag is shared between the capture loop and a main-looper handler that
 * clears it after 500 ms; the method is synchronized because that flag and the read counter are
 * static.
 */
package com.galvonex.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dornemex.eas.eclite.commons.ECContextParameter;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PermissionUtils {

    /**
     * Cleared either by the capture loop after its third read or by the handler's delayed message
     * 0.
     */
    private static boolean isRecording = false;
    /**
     * Runs on the main looper; message 0 stops the capture loop.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isRecording = false;
                    break;
            }
        }
    };
    /**
     * Number of reads in the current probe, reset at the start of each call.
     */
    private static int count = 0;

    public interface IListener {
        void onResult(boolean hasPermission);
    }

    public static synchronized boolean isHasPermission(IListener listener) {
        int frequency = 11025;
        int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

        File file = new File(ECContextParameter.VOICE_PATH, "" + System.nanoTime() + ".amr");
        OutputStream fos = null;
        AudioRecord audioRecord = null;
        BufferedOutputStream bos = null;
        DataOutputStream dos = null;
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            dos = new DataOutputStream(bos);

            isRecording = true;
            count = 0;
            // The loop also stops by itself after at most three reads, so it ends even when this
            // message is not handled in time.
            mHandler.sendEmptyMessageDelayed(0, 500);
            int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, bufferSize);
            short[] buffer = new short[bufferSize];
            audioRecord.startRecording();

            // Trace: count 1 and 2 keep recording; on count 3 the flag is cleared but that read
            // still happens, so at most three buffers are written.
            while (isRecording) {
                count++;
                if (count > 2) {
                    isRecording = false;
                }
                // A negative read result (an error code) writes nothing, so a denied microphone
                // leaves the file empty.
                int bufferReadResult = audioRecord.read(buffer, 0, buffer.length);
                for (int i = 0; i < bufferReadResult; i++) {
                    dos.writeShort(buffer[i]);
                }
            }
            audioRecord.release();
            fos.flush();
            bos.flush();
            // Flushing dos last pushes its buffered samples through bos into the file, so
            // file.length() below sees them.
            dos.flush();
            // Any sample written means the microphone delivered data, which is taken as having
            // permission.
            if (file.length() > 0) {
                if (listener != null) {
                    listener.onResult(true);
                }
                return true;
            } else {
                if (listener != null) {
                    listener.onResult(false);
                }
                return false;
            }
        } catch (Throwable t) {
            // Any Throwable, including a failing AudioRecord constructor or startRecording, is
            // reported as no permission.
            Log.e("AudioRecord", "Recording Failed");
            if (audioRecord != null) {
                audioRecord.release();
            }
            if (listener != null) {
                listener.onResult(false);
            }
            return false;
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The probe file is only a test artifact and is removed even when the result is true.
            file.delete();
        }
    }
}
