/*
 * Encodes raw PCM bytes into an AMR-WB file through MediaCodec. createStreaming configures and
 * starts the encoder and writes the AMR-WB header, startEncode runs mEncodeRun on an executor to
 * copy encoded frames into the file, and encodeFrame feeds PCM from the caller's thread.
 * stopEncode queues END_OF_STREAM so the drain task writes the last frames, reports 0 and releases
 * the codec and stream. The calls go createStreaming, startEncode, encodeFrame as often as needed,
 * then stopEncode.
 */
package com.galvonex.euterpelib.audiorecord;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AmrEncoderWB {

    public final String AMR_WB_TYPE = "audio/amr-wb";
    public final String AMR_NB_TYPE = "audio/amr-nb";
    private final String AMR_NB_HEAD = "#!AMR\n";
    private final String AMR_WB_HEAD = "#!AMR-WB\n";
    /**
     * Volatile because stopEncode writes it on one thread and the drain task reads it on another.
     */
    private volatile boolean mStop = false;
    /**
     * When true the drain task ends only on an END_OF_STREAM output buffer, not on an empty poll.
     */
    private volatile boolean mEosQueued = false;
    private MediaCodec mMediaCodec = null;
    private MediaFormat mTrackFormat = null;
    private BufferedOutputStream mOutputStream = null;
    private EncoderCallback mCallback;

    /**
     * Create encoder.
     * @param callback -1 Exception, 0 success.
     */
    public AmrEncoderWB(EncoderCallback callback) {
        mCallback = callback;
    }

    /**
     * Nothing is returned; a setup exception releases the codec, closes any stream and reports -1
     * through the callback.
     */
    public void createStreaming(String filename, int srate, int channels, int sBit) {
        try {
            mMediaCodec = MediaCodec.createEncoderByType(AMR_WB_TYPE);
            mTrackFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_WB, srate, channels);
            // The bit rate passed to the codec is srate multiplied by sBit; 16000 and 16 give
            // 256000.
            mTrackFormat.setInteger(MediaFormat.KEY_BIT_RATE, srate * sBit);
            mMediaCodec.configure(mTrackFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            if (mMediaCodec != null) {
                mMediaCodec.start();
            }

            try {
                File outFile = new File(filename);
                if (!outFile.exists()) {
                    outFile.createNewFile();
                }
                mOutputStream = new BufferedOutputStream(new FileOutputStream(outFile));
            } catch (Exception eqx) {
                eqx.printStackTrace();
            }

            // Write amr file head
            mOutputStream.write(AMR_WB_HEAD.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
            if (mOutputStream != null) {
                try {
                    mOutputStream.close();
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
                mOutputStream = null;
            }
            if (mCallback != null) {
                mCallback.onCallback(-1);
            }
        }
    }

    /**
     * Blocks in 20 ms polls until an input buffer is free, then queues an empty buffer flagged
     * END_OF_STREAM. mStop is set even if this throws, letting the drain task exit on an empty
     * poll.
     */
    public void stopEncode() {
        try {
            int inIndex = MediaCodec.INFO_TRY_AGAIN_LATER;
            while (inIndex < 0) {
                inIndex = mMediaCodec.dequeueInputBuffer(20 * 1000);
            }
            mMediaCodec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            mEosQueued = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mStop = true;
    }

    /**
     * Stops and frees the codec, then flushes and closes the stream so buffered bytes reach the
     * file.
     */
    private void release() {
        try {
            if (mMediaCodec != null) {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            }

            if (mOutputStream != null) {
                mOutputStream.flush();
                mOutputStream.close();
                mOutputStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes encoded AMR-WB frames until the END_OF_STREAM output buffer arrives, or, if stopEncode
     * could not queue END_OF_STREAM, until a 50 ms poll returns nothing after stop. Resources are
     * released in finally.
     */
    private Runnable mEncodeRun = new Runnable() {

        @Override
        public void run() {
            try {
                MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();

                int outIndex;
                ByteBuffer outBuf;
                byte[] outChunk;

                while (true) {

                    outIndex = mMediaCodec.dequeueOutputBuffer(mInfo, 50 * 1000L);
                    // Before stop, a negative index (timeout or format change) only leads to
                    // another 50 ms wait.
                    if (outIndex < 0 && mStop && !mEosQueued) {
                        if (mCallback != null) {
                            mCallback.onCallback(0);
                        }
                        break;
                    }
                    if (outIndex >= 0) {
                        outChunk = new byte[mInfo.size];
                        //get目前为止queue的最早的那个buffer
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            outBuf = mMediaCodec.getOutputBuffer(outIndex);
                        } else {
                            outBuf = mMediaCodec.getOutputBuffers()[outIndex];
                        }
                        // Limits the copy to the bytes the codec marked valid, from offset to
                        // offset plus size.
                        outBuf.position(mInfo.offset);
                        outBuf.limit(mInfo.offset + mInfo.size);
                        outBuf.get(outChunk, 0, mInfo.size);
                        mOutputStream.write(outChunk, 0, outChunk.length);
                        //release内存
                        mMediaCodec.releaseOutputBuffer(outIndex, false);
                        // The flagged buffer is written first, so its frames are not lost when the
                        // loop ends.
                        if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            if (mCallback != null) {
                                mCallback.onCallback(0);
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mCallback != null) {
                    mCallback.onCallback(-1);
                }
            } finally {
                release();
            }
        }

    };

    public void startEncode(Executor executor) {
        if (executor != null) {
            executor.execute(mEncodeRun);
        }
    }

    /**
     * Copies the PCM into successive input buffers, each up to its limit after clear(); 5000 bytes
     * with 4096-byte buffers are queued as 4096 then 904, all at presentation time 0. It returns
     * only after every byte is queued, and an empty array queues nothing.
     */
    public void encodeFrame(byte[] bytes) {
        try {
            int totalSize = bytes.length;
            int off = 0;
            ByteBuffer inBuffer;
            while (totalSize > 0) {
                int inIndex = mMediaCodec.dequeueInputBuffer(20 * 1000);
                // A 20 ms timeout only leads to another attempt, so the caller waits until the
                // codec accepts input.
                if (inIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        inBuffer = mMediaCodec.getInputBuffer(inIndex);
                    } else {
                        inBuffer = mMediaCodec.getInputBuffers()[inIndex];
                    }
                    inBuffer.clear();

                    int wSize;
                    if (inBuffer.limit() < totalSize) {
                        wSize = inBuffer.limit();
                    } else {
                        wSize = totalSize;
                    }
                    inBuffer.put(bytes, off, wSize);
                    off += wSize;

                    mMediaCodec.queueInputBuffer(inIndex, 0, wSize, 0, 0);
                    totalSize -= wSize;
                }
            }

        } catch (Exception e) {
            // Reports the failure, then ends the stream so the drain task finishes and releases
            // the codec and file.
            if (mCallback != null) {
                mCallback.onCallback(-1);
            }
            stopEncode();
            e.printStackTrace();
        }
    }

    public interface EncoderCallback {
        void onCallback(int ret);
    }

}
