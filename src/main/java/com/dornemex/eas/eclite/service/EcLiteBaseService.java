/*
 * Base for the worker threads. Each instance starts itself in its constructor and loops, taking
 * messages from its own queue and passing each one with a non-negative what to the subclass's
 * handleMessage. Subclasses report results through invokeListener to the registered callbacks
 * whose type matches.
 */
package com.dornemex.eas.eclite.service;

import android.os.SystemClock;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.utils.YZJLog;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class EcLiteBaseService extends Thread {

    private AtomicBoolean running = new AtomicBoolean(true);
    private EcLiteServiceMessageQueue queue = new EcLiteServiceMessageQueue();
    private List<EcLiteMessageCallback> listeners = new LinkedList<EcLiteMessageCallback>();

    EcLiteBaseService() {
        setName(this.getClass().getSimpleName());
        start();
        YZJLog.i(EcLite.TAG, getName() + " start");
    }

    /**
     * Removing first keeps a single entry per listener, so adding the same one twice does not make
     * it run twice.
     */
    public void addListener(EcLiteMessageCallback linstener) {
        removeListener(linstener);
        listeners.add(linstener);
    }

    /**
     * run treats the negative what as a stop request, so the loop ends when it takes this message
     * even if it has already passed its running check.
     */
    public void destroyService() {
        YZJLog.i(EcLite.TAG, getName() + " ondestroy");
        running.set(false);
        EcLiteServiceMessage msg = new EcLiteServiceMessage();
        msg.what = -10;
        queue.enqueueMessage(msg, SystemClock.uptimeMillis());
    }

    /**
     * Exceptions from one callback are logged, so later listeners of the same type still run.
     */
    protected void invokeListener(int type, Response resp) {
        for (EcLiteMessageCallback listener : listeners) {
            if (listener.getType() == type) {
                try {
                    listener.callback(resp);
                } catch (Exception ex) {
                    YZJLog.e(EcLite.TAG, ex.getMessage(), ex);
                }
            }
        }
    }

    abstract void handleMessage(EcLiteServiceMessage msg);

    public boolean isContainMessage(int what) {
        return queue.containMessage(what);
    }

    public void removeAllListener() {
        listeners.clear();
    }

    public void removeListener(EcLiteMessageCallback linstener) {
        listeners.remove(linstener);
    }

    public void removeMessage(int what) {
        queue.removeMessages(what);
    }

    @Override
    public void run() {
        while (running.get()) {
            YZJLog.i(EcLite.TAG, getName() + " loop");
            try {
                EcLiteServiceMessage msg = queue.next();
                // A negative what only comes from the stop message queued by destroyService.
                if (msg.what >= 0) {
                    handleMessage(msg);
                } else {
                    running.set(false);
                    break;
                }
            } catch (Exception e) {
                // errors of a single message do not stop the loop
                YZJLog.e(EcLite.TAG, e.getMessage(), e);
            }
        }
        YZJLog.i(EcLite.TAG, getName() + " stop");
    }

    /**
     * The due time is uptime plus delay in milliseconds. For example, delay 500 at uptime 10000
     * gives a due time of 10500.
     */
    public void sendMessage(EcLiteServiceMessage msg, int delay) {
        queue.enqueueMessage(msg, delay + SystemClock.uptimeMillis());
    }

}
