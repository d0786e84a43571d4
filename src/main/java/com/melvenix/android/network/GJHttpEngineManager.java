/*
 * Base for engine managers. Callers hand in a head packet with an optional callback, progress
 * listeners and a priority, and get back the int returned by the six-argument putHttpEngine that
 * subclasses implement. Engines report their end through onRunningFinish. Lookup and cancellation
 * by id or by context are left to subclasses, as are runTask and removeFromRunningList.
 */
package com.melvenix.android.network;

import android.content.Context;

import com.melvenix.android.network.UtilClass.GJHttpProgressListener;
import com.melvenix.android.network.base.GJHttpBasePacket;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs packets on engines; subclasses decide how many run at once and in which order.
 */
public abstract class GJHttpEngineManager {
    /** Prepares each packet of a chain before it is queued. */
    public interface PacketBuilder {
        void BOPacketBuilder(GJHttpEngineManager manager, GJHttpBasePacket packet, GJHttpEngine engine);
    }

    /**
     * Shared by every manager in the process. incrementAndGet makes the first value 1 and keeps
     * values distinct across threads.
     */
    private static final AtomicInteger sEngineId = new AtomicInteger(0);

    protected ExecutorService mExecutorService;
    protected LinkedList<GJHttpEngine> mRunningEngineLists;
    protected PacketBuilder mBoPacketBuilder;
    protected boolean bCancelIfRequestFail = false;

    public static int getHttpEngineAtomicID() {
        return sEngineId.incrementAndGet();
    }

    /**
     * Each shorter overload fills the missing arguments with null and ends in the abstract form
     * with GJConcurrentHttpEngineManager's default priority.
     */
    public int putHttpEngine(GJHttpBasePacket packet, Context context) {
        return putHttpEngine(packet, context, null);
    }

    public int putHttpEngine(GJHttpBasePacket packet, Context context, GJHttpCallBack callBack) {
        return putHttpEngine(packet, context, callBack, null);
    }

    public int putHttpEngine(GJHttpBasePacket packet, Context context, GJHttpCallBack callBack,
                             GJHttpProgressListener outProgressListener) {
        // Only the download listener is kept here; the upload listener is passed as null, so no
        // upload progress is reported.
        return putHttpEngine(packet, context, callBack, null, outProgressListener,
                GJConcurrentHttpEngineManager.GJHTTPTASK_PRIORITY_DEFAULT);
    }

    public int putHttpEngine(GJHttpBasePacket packet, Context context, GJHttpCallBack callBack,
                             GJHttpProgressListener inProgressListener,
                             GJHttpProgressListener outProgressListener) {
        return putHttpEngine(packet, context, callBack, inProgressListener, outProgressListener,
                GJConcurrentHttpEngineManager.GJHTTPTASK_PRIORITY_DEFAULT);
    }

    public abstract int putHttpEngine(GJHttpBasePacket packet, Context context, GJHttpCallBack callBack,
                                      GJHttpProgressListener inProgressListener,
                                      GJHttpProgressListener outProgressListener, int priority);

    public abstract void cancelAll();

    public abstract GJHttpEngine getHttpEng(int id);

    public abstract boolean cancelById(int id, boolean mayInterruptIfRunning);

    public abstract void cancelByContext(Context context, boolean mayInterruptIfRunning);

    /**
     * GJHttpEngine calls this on the main thread: with false from onPostExecute before any
     * callbacks run, and with true from onCancelled.
     */
    public abstract void onRunningFinish(GJHttpEngine httpEngine, boolean isCanceled);

    protected abstract void runTask(GJHttpEngine engine);

    protected abstract boolean removeFromRunningList(GJHttpEngine engine);
}
