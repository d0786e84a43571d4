/*
 * Appends text to the log file at Config.FILE_PATH, either directly through write or queued
 * through writeBySingleThread, which one background thread drains in arrival order. write and
 * deleteFile hold the same lock, so an append and a deletion never overlap. Each write creates the
 * file again if it is missing. The singleton's constructor starts the worker thread, so
 * getInstance must be called before anything is queued.
 */
package com.galvonex.logsdk.core;

import com.galvonex.logsdk.Config;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class WriteFileManger {
    private volatile static WriteFileManger instance = null;

    private File mFile = null;

    private static ExecutorService executor = null;

    private static LinkedBlockingQueue<String> queue = null;


    private static final Object lock = new Object();

    private WriteFileManger() {
        // The queue and executor are static but are set here; the singleton makes sure this runs
        // once.
        queue = new LinkedBlockingQueue<>();
        executor = Executors.newSingleThreadExecutor();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The worker blocks on take until a string arrives and then writes it, looping for
                // the life of the thread.
                while (true) {
                    try {
                        String result = queue.take();
                        write(result);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 与write的区别，本函数内部采用单线程排队写文件
     */
    public void writeBySingleThread(String content) {
        // add on an unbounded LinkedBlockingQueue returns at once; the write happens later and its
        // result is not reported.
        queue.add(content);
    }


    private boolean checkAndCreateFile() {
        boolean result = true;

        // mFile is set only here. deleteFile uses the configured path until the first write has run.
        mFile = new File(Config.FILE_PATH);

        // If createNewFile fails, this returns false and write skips the append.
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }


    public static WriteFileManger getInstance() {
        if (instance == null) {
            synchronized (WriteFileManger.class) {
                if (instance == null) {
                    instance = new WriteFileManger();
                }
            }
        }

        return instance;
    }


    public boolean write(String content) {
        boolean writeResult = false;

        // Creation and append happen under one lock, so deleteFile cannot remove the file between
        // the two steps.
        synchronized (lock) {
            boolean createResult = checkAndCreateFile();
            if (createResult) {
                writeResult = writeFile(content);
            }
        }

        return writeResult;
    }


    private boolean writeFile(String content) {
        boolean writeResult = false;

        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // Opening with append true adds content at the end; no newline is added, so callers
            // must supply their own separators.
            fw = new FileWriter(Config.FILE_PATH, true);
            bw = new BufferedWriter(fw);
            bw.write(content);

            writeResult = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter flushes its buffered text to the file.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return writeResult;
    }


    public boolean deleteFile() {
        boolean result = false;
        synchronized (lock) {
            File file = mFile != null ? mFile : new File(Config.FILE_PATH);
            if (file.exists()) {
                file.delete();

                // Returns true whenever the file existed, and false when there was nothing to
                // delete.
                result = true;
            }
        }
        return result;
    }
}
