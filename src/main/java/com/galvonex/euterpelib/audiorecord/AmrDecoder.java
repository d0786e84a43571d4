/*
 * Decodes the first audio track of a media file into raw PCM bytes written to a file, using
 * MediaExtractor and MediaCodec. createStreaming must run first to open the output, pick the track
 * and start the codec. decodeFrame then feeds samples on the caller's thread while mDecodeRun,
 * submitted by startDecode, drains decoded buffers to the file, so the two run at once and share
 * the codec and the end and failure flags. When the drain ends the callback gets 0 or -1, and
 * everything is released.
 */
package com.galvonex.euterpelib.audiorecord;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.galvonex.euterpelib.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AmrDecoder {

    /**
     * Stays null when no track has an audio MIME type; mDecodeRun checks this and releases without
     * decoding.
     */
    private MediaCodec mMediaCodec = null;
    private MediaExtractor mExtractor = null;
    private MediaFormat mTrackFormat = null;
    private BufferedOutputStream mOutputStream = null;

    private boolean eoInputStream = false;
    /**
     * Set when the codec emits a buffer flagged END_OF_STREAM; the drain loop stops on the next
     * empty poll after that.
     */
    private boolean eoOutputStream = false;
    /**
     * Volatile because decodeFrame writes it on the feeding thread and mDecodeRun reads it on the
     * draining thread.
     */
    private volatile boolean mInputFailed = false;

    private DecoderCallback mCallback;

    public AmrDecoder(DecoderCallback decoderCallback) {
        mCallback = decoderCallback;
    }

    /**
     * Returns false and reports -2 only when extractor or codec setup throws; an output file that
     * cannot be opened is only printed, and a source with no audio track still returns true with a
     * null codec.
     */
    public boolean createStreaming(String srcFilename, String pcmFilename) {
        boolean success = true;
        try {
            File outFile = new File(pcmFilename);
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            mOutputStream = new BufferedOutputStream(new FileOutputStream(outFile));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(srcFilename);
            final int numTracks = mExtractor.getTrackCount();
            // With every track deselected, readSampleData returns samples only from the track
            // selected below.
            for (int i = 0; i < numTracks; i++) {
                mExtractor.unselectTrack(i);
            }

            String mime;
            for (int i = 0; i < numTracks; i++) {
                mTrackFormat = mExtractor.getTrackFormat(i);
                mime = mTrackFormat.getString(MediaFormat.KEY_MIME);
                // The break keeps only the first audio track, and mTrackFormat is left holding
                // that track's format.
                if (mime.contains("audio/")) {
                    mExtractor.selectTrack(i);
                    mMediaCodec = MediaCodec.createDecoderByType(mime);
                    mMediaCodec.configure(mTrackFormat, null, null, 0);
                    break;
                }
            }

            if (mMediaCodec != null) {
                mMediaCodec.start();
            }
        } catch (Exception e) {
            success = false;
            LogUtil.Log("转换Amr文件到Pcm文件 创建流失败 AmrDecoder error:" + e.toString());
            if (mCallback != null) {
                mCallback.onCallback(-2);
            }
        }

        if (!success) {
            // Frees whatever was created before the exception, so no codec, extractor or stream
            // stays open.
            release();
        }
        return success;
    }

    private void release() {
        try {
            if (mMediaCodec != null) {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            }

            if (mExtractor != null) {
                mExtractor.release();
                mExtractor = null;
            }

            if (mOutputStream != null) {
                mOutputStream.flush();
                mOutputStream.close();
                mOutputStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the flags lets the same instance be set up and run again.
        eoOutputStream = false;
        eoInputStream = false;
        mInputFailed = false;
    }

    /**
     * Polls with a zero timeout, so it spins on the calling thread until all input is queued; it
     * needs createStreaming first and the drain task running alongside.
     */
    public void decodeFrame() {
        try {
            long presentationTimeUs;
            while (!eoInputStream) {
                int inputBufIndex = mMediaCodec.dequeueInputBuffer(0);
                if (inputBufIndex >= 0) {
                    ByteBuffer inputBuf;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        inputBuf = mMediaCodec.getInputBuffer(inputBufIndex);
                    } else {
                        inputBuf = mMediaCodec.getInputBuffers()[inputBufIndex];
                    }

                    int sampleSize = mExtractor.readSampleData(inputBuf, 0);
                    // A negative size means no sample is left; the buffer is still queued, empty
                    // and flagged END_OF_STREAM, so the codec flushes its last output.
                    if (sampleSize <= 0) {
                        sampleSize = 0;
                        eoInputStream = true;
                    }

                    presentationTimeUs = mExtractor.getSampleTime();
                    int flags = mExtractor.getSampleFlags();
                    if (eoInputStream) {
                        flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    }
                    mMediaCodec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, flags);
                    mExtractor.advance();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // mDecodeRun sees this on its next pass and throws, so the failure is reported as -1
            // and resources are released.
            mInputFailed = true;
        }
    }

    private Runnable mDecodeRun = new Runnable() {
        @Override
        public void run() {
            if (mMediaCodec == null) {
                LogUtil.Log("转换Amr文件到Pcm文件 Decode 运行失败 MediaCodec 创建失败");
                release();
                return;
            }
            try {
                MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
                byte[] outChunk;
                int outIndex;
                ByteBuffer outBuf;
                while (true) {
                    if (mInputFailed) {
                        throw new IllegalStateException("input feeding failed");
                    }
                    // Waits up to 50 ms (the timeout is in microseconds); a negative result is a
                    // timeout or a format or buffer change notice and is skipped.
                    outIndex = mMediaCodec.dequeueOutputBuffer(mInfo, 50 * 1000L);
                    // Completion needs the END_OF_STREAM flag already seen plus one empty poll, so
                    // all remaining buffers are written before 0 is reported.
                    if (outIndex < 0 && eoOutputStream) {
                        if (mCallback != null) {
                            mCallback.onCallback(0);
                        }
                        break;
                    }
                    if (outIndex >= 0) {
                        if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                            eoOutputStream = true;
                        }
                        outChunk = new byte[mInfo.size];
                        //get目前为止queue的最早的那个buffer
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            outBuf = mMediaCodec.getOutputBuffer(outIndex);
                        } else {
                            outBuf = mMediaCodec.getOutputBuffers()[outIndex];
                        }
                        // Limits the copy to the valid region; offset 0 and size 640 copy bytes 0
                        // through 639.
                        outBuf.position(mInfo.offset);
                        outBuf.limit(mInfo.offset + mInfo.size);
                        outBuf.get(outChunk, 0, mInfo.size);
                        mOutputStream.write(outChunk, 0, outChunk.length);

                        //release内存
                        mMediaCodec.releaseOutputBuffer(outIndex, false);
                    }
                }
            } catch (Exception e) {
                LogUtil.Log("转换Amr文件到Pcm文件失败 AmrDecoder error:" + e.toString());
                if (mCallback != null) {
                    mCallback.onCallback(-1);
                }
            } finally {
                // Runs after success and after failure, so codec, extractor and stream are freed
                // once draining ends.
                release();
            }
        }
    };

    public void startDecode(Executor executor) {
        if (executor != null) {
            executor.execute(mDecodeRun);
        }
    }

    public interface DecoderCallback {
        /**
         * Receives 0 on success, -1 when decoding fails and -2 when setup fails.
         */
        void onCallback(int ret);
    }
}
