/*
 * Orders one service's pending messages by their due uptime; any thread may enqueue while the
 * service thread loops on next(). All methods lock the queue itself, so the waits in next() wake
 * on each enqueue.
 */
package com.dornemex.eas.eclite.service;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Messages of a service ordered by the uptime at which they are due; next() blocks until the
 * first one is due.
 */
class EcLiteServiceMessageQueue {

    private final LinkedList<EcLiteServiceMessage> messages = new LinkedList<EcLiteServiceMessage>();

    synchronized void enqueueMessage(EcLiteServiceMessage msg, long when) {
        msg.when = when;
        int i = 0;
        // Using <= places a new message after those due at the same time, so equal times keep
        // enqueue order.
        while (i < messages.size() && messages.get(i).when <= when) {
            i++;
        }
        messages.add(i, msg);
        notifyAll();
    }

    synchronized EcLiteServiceMessage next() throws InterruptedException {
        while (true) {
            if (messages.isEmpty()) {
                wait();
                continue;
            }
            // Rechecked after every wake, since an earlier message may have arrived in the
            // meantime.
            long wait = messages.getFirst().when - SystemClock.uptimeMillis();
            if (wait <= 0) {
                return messages.removeFirst();
            }
            wait(wait);
        }
    }

    synchronized boolean containMessage(int what) {
        for (EcLiteServiceMessage m : messages) {
            if (m.what == what) {
                return true;
            }
        }
        return false;
    }

    synchronized void removeMessages(int what) {
        Iterator<EcLiteServiceMessage> it = messages.iterator();
        while (it.hasNext()) {
            if (it.next().what == what) {
                it.remove();
            }
        }
    }
}
