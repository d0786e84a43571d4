/*
 * Binds one AmrDecoder to a source path and a PCM path and runs it on a private two-thread pool.
 * initDecoder must succeed before startDecode, which submits the drain task and then the feeding
 * task so each gets a thread; the pool shuts down once feeding returns.
 */
package com.galvonex.euterpelib.audiorecord;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AmrDecoderWarp {

    private String mFromFileName;
    private String mToFilename;
    private AmrDecoder mAmrDecoder;
    private Executor mExecutor;

    public AmrDecoderWarp(String srcfile, String pcmfile, AmrDecoder.DecoderCallback callback) {
        mToFilename = pcmfile;
        mFromFileName = srcfile;
        mAmrDecoder = new AmrDecoder(callback);
        // Both tasks loop until the stream ends, and the drain task waits on the feeding task, so
        // one thread would never reach the feeding task.
        mExecutor = new ThreadPoolExecutor(2, 2, 0L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    }

    public boolean initDecoder() {
        return mAmrDecoder.createStreaming(mFromFileName, mToFilename);
    }

    public void startDecode() {
        mAmrDecoder.startDecode(mExecutor);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mAmrDecoder.decodeFrame();
                } finally {
                    // Queued and running tasks still complete; the idle threads then exit.
                    ((ThreadPoolExecutor) mExecutor).shutdown();
                }
            }
        });
    }
}
