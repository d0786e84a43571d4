package com.melvenix.android.network;

import android.content.Context;

import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;

/**
 * Background runner: run() on a worker thread, then success() or fail() on the main thread.
 */
public class TaskManager {
    public interface TaskRunnable<T> {
        void run(T data) throws AbsException;

        void success(T data);

        void fail(T data, AbsException exception);
    }

    private static TaskManager sInstance;
    private final GJConcurrentHttpEngineManager mConcurrentEngineManager = new GJConcurrentHttpEngineManager(5);
    private final GJConcurrentHttpEngineManager mSerialEngineManager = new GJConcurrentHttpEngineManager(1);

    public static synchronized TaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new TaskManager();
        }
        return sInstance;
    }

    public GJHttpEngineManager getConcurrentEngineManager() {
        return mConcurrentEngineManager;
    }

    /** @return the task id, for getConcurrentEngineManager().cancelById */
    public static <T> Integer runInConcurrentTaskManager(T data, TaskRunnable<T> runnable) {
        return getInstance().mConcurrentEngineManager.putHttpEngine(new RunnablePacket<T>(data, runnable), AndroidUtils.appCtx());
    }

    public static <T> int runInSerialTaskManager(T data, TaskRunnable<T> runnable) {
        return getInstance().mSerialEngineManager.putHttpEngine(new RunnablePacket<T>(data, runnable), AndroidUtils.appCtx());
    }

    private static class RunnablePacket<T> extends GJBaseTaskPacket<T> {
        private final TaskRunnable<T> mRunnable;

        RunnablePacket(T data, TaskRunnable<T> runnable) {
            super(data);
            mRunnable = runnable;
        }

        @Override
        public void doTask(T data, Context context) throws AbsException {
            mRunnable.run(data);
        }

        @Override
        public void onSuccess(int id, T data) {
            mRunnable.success(data);
        }

        @Override
        public void onFail(int id, T data, AbsException exception) {
            mRunnable.fail(data, exception);
        }
    }
}
