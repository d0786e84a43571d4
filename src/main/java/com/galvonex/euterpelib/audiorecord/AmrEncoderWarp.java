/*
 * Encodes a raw PCM file into an AMR file, narrowband at 8000 Hz or wideband at 16000 Hz, chosen
 * by which constructor builds the instance. The init method opens the output stream with the
 * sample rate, mono channel count and 2-byte sample width. The start method queues a task that
 * reads the PCM file in fixed-size frames and feeds them to the encoder, passes the same pool to
 * the encoder, then shuts the pool down. Call the constructor, then init, then start, all for the
 * same width; each instance supports one run.
 */
package com.galvonex.euterpelib.audiorecord;

import com.galvonex.euterpelib.utils.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AmrEncoderWarp {

    /**
     * Only the encoder for the constructor that ran is created and the other stays null, so only
     * the matching NB or WB methods may be called on an instance.
     */
    private AmrEncoderWB mAmrEncoder;
    private AmrEncoderNB mAmrEncoderNB;
    //采样率
    private int mSampleRate = 16000;
    /**
     * Used by the NB path in place of mSampleRate; channel count and sample width are shared by
     * both paths.
     */
    private int mSampleRateNB = 8000;
    //通道数
    private int mChannelCount = 1;
    //量化深度
    private int mBytesPerSample = 2;
    private String mToFilename;
    private File mFromFile;
    private Executor mExecutor;


    public AmrEncoderWarp(File pcmfile, String amrfile, AmrEncoderNB.EncoderCallback encodercallback) {
        mToFilename = amrfile;
        mFromFile = pcmfile;
        mAmrEncoderNB = new AmrEncoderNB(encodercallback);
        // Two fixed threads and an unbounded queue: the file-reading task takes one, leaving one
        // for any task the encoder runs through this executor.
        mExecutor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public AmrEncoderWarp(File pcmfile, String amrfile, AmrEncoderWB.EncoderCallback encodercallback) {
        mToFilename = amrfile;
        mFromFile = pcmfile;
        mAmrEncoder = new AmrEncoderWB(encodercallback);
        mExecutor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void initEncoderNB() {
        mAmrEncoderNB.createStreaming(mToFilename, mSampleRateNB, mChannelCount, mBytesPerSample);
    }

    /**
     * Call after initEncoderNB. The reading task is queued before the executor reaches the
     * encoder, and shutdown comes last so anything submitted during startEncode is still accepted;
     * queued and running tasks still finish, but a second start on this instance is rejected.
     */
    public void startEncodeNB(final int bufferSize) {

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                enCodeFrameNB(bufferSize);
            }
        });
        mAmrEncoderNB.startEncode(mExecutor);
        ((ThreadPoolExecutor) mExecutor).shutdown();
    }

    private void enCodeFrameNB(int bufferSize) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(mFromFile);
            byte[] buffer = new byte[bufferSize];
            // Reads the PCM file until end of file, then calls stopEncode. If opening or reading
            // throws, stopEncode is called too and the stream is still closed.
            int read;
            while ((read = fis.read(buffer)) != -1) {
                // Zero-pads a short final read so every frame handed to the encoder is bufferSize
                // bytes; e.g. bufferSize 640 and a 1000-byte file give one full frame, then 360
                // data bytes plus 280 zeros.
                if (read < buffer.length) {
                    Arrays.fill(buffer, read, buffer.length, (byte) 0);
                }
                mAmrEncoderNB.encodeFrame(buffer);
            }
            mAmrEncoderNB.stopEncode();
        } catch (IOException e) {
            e.printStackTrace();
            mAmrEncoderNB.stopEncode();
        } finally {
            IoUtil.closeQuietly(fis);
        }
    }

    public void initEncoderWB() {
        mAmrEncoder.createStreaming(mToFilename, mSampleRate, mChannelCount, mBytesPerSample);
    }

    /**
     * Wideband counterpart of startEncodeNB, with the same order of steps and the same one-run
     * limit; call after initEncoderWB.
     */
    public void startEncodeWB(final int bufferSize) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                enCodeFrameWB(bufferSize);
            }
        });
        mAmrEncoder.startEncode(mExecutor);
        ((ThreadPoolExecutor) mExecutor).shutdown();
    }

    /**
     * Same read, pad and stop sequence as enCodeFrameNB, feeding the wideband encoder at 16000 Hz.
     */
    private void enCodeFrameWB(int bufferSize) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(mFromFile);
            byte[] buffer = new byte[bufferSize];
            int read;
            while ((read = fis.read(buffer)) != -1) {
                if (read < buffer.length) {
                    Arrays.fill(buffer, read, buffer.length, (byte) 0);
                }
                mAmrEncoder.encodeFrame(buffer);
            }
            mAmrEncoder.stopEncode();
        } catch (IOException e) {
            e.printStackTrace();
            mAmrEncoder.stopEncode();
        } finally {
            IoUtil.closeQuietly(fis);
        }
    }
}
