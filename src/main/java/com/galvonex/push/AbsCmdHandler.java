/*
 * Runs a subclass's realHandSingleMessage for push command JSON, one message at a time, on a
 * single background thread. When idle, handleMessage starts work at once. While busy, it parks the
 * message in pendingMsg, and each finished run picks up the parked one, so a burst collapses to
 * the current message plus the newest. LOCK is static, so all handler instances share it for
 * pendingMsg and the busy check. cancel shuts the executor down and drops any parked message, and
 * the next message builds a fresh executor.
 */
package com.galvonex.push;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONObject;

public abstract class AbsCmdHandler implements CmdHandler {

    private static final Object LOCK = new Object();
    private ExecutorService exec;
    private volatile boolean isRunning;
    private JSONObject pendingMsg = null;

    @Override
    public void handleMessage(JSONObject msgObj) {
        // While a message is being handled, only the latest incoming one is kept for later
        synchronized (LOCK) {
            if (isRunning) {
                pendingMsg = msgObj;
                return;
            }
        }
        execute(msgObj);
    }

    @Override
    public void cancel() {
        if (exec != null) {
            try {
                exec.shutdown();
            } catch (Exception e) {
            }
        }
        synchronized (LOCK) {
            pendingMsg = null;
        }
        isRunning = false;
    }

    private void execute(final JSONObject msgObj) {
        isRunning = true;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                realHandSingleMessage(msgObj);
                synchronized (LOCK) {
                    if (pendingMsg != null) {
                        JSONObject msg = pendingMsg;
                        pendingMsg = null;
                        // This is chained from the worker thread, and the single-thread executor
                        // runs it only after the current run returns.
                        execute(msg);
                    } else {
                        isRunning = false;
                    }
                }
            }
        });
    }

    private ExecutorService getExecutor() {
        if (exec == null || exec.isShutdown()) {
            exec = Executors.newSingleThreadExecutor(new BasicThreadFactory.Builder()
                    .namingPattern("PushCmdHandlerThread-%d")
                    .priority(Thread.MAX_PRIORITY)
                    .build());
        }
        return exec;
    }


    protected abstract void realHandSingleMessage(JSONObject msgObj);
}
