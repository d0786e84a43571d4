/*
 * Base class for the UI models. It keeps a list of weakly referenced clients, lets clients
 * register and unregister, and fans each update out by calling the subclass's notifyClient once
 * per live client. Cleared references are removed whenever the list is walked. A main-looper
 * Handler routes messages to handleMsg and runs delayed notifications.
 */
package com.melvenix.android.ui.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseModel<Client, Type> {
    /**
     * Weak references let a client be garbage-collected without unregistering. Each loop below
     * drops entries whose referent is gone.
     */
    protected List<WeakReference<Client>> mClients = Collections
            .synchronizedList(new LinkedList<WeakReference<Client>>());

    public interface IBaseCallback {

    }

    /**
     * Bound to the main looper, so handleMsg and the Runnables posted by notifyAllClientsDelay run
     * on the UI thread.
     */
    protected Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseModel.this.handleMsg(msg);
        }

    };

    /**
     * Ignores null, and adds the client only if the same instance, compared with ==, is not
     * already present. A client registered twice is therefore notified once per update.
     */
    public synchronized void register(Client client) {
        if (client == null) {
            return;
        }
        boolean existed = false;
        for (Iterator<WeakReference<Client>> it = mClients.iterator(); it
                .hasNext(); ) {
            Client c = it.next().get();
            if (c == null) {
                it.remove();
                continue;
            }
            if (c == client) {
                existed = true;
                break;
            }
        }

        if (!existed) {
            mClients.add(new WeakReference<Client>(client));
        }

    }

    /**
     * Removes every entry for client and prunes cleared ones. For a null or unknown client it only
     * prunes.
     */
    public synchronized void unregister(Client client) {
        for (Iterator<WeakReference<Client>> it = mClients.iterator(); it
                .hasNext(); ) {
            Client c = it.next().get();
            if (c == null) {
                it.remove();
                continue;
            }

            if (c == client) {
                it.remove();
            }

        }
    }

    /**
     * After delay milliseconds, notifies on the main thread the clients registered at that moment,
     * not those registered at the time of the call.
     */
    protected synchronized void notifyAllClientsDelay(final int delay,
                                                      final Type type, final Object... args) {
        mUiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                notifyAllClients(type, args);
            }

        }, delay);

    }

    /**
     * Calls notifyClient synchronously on the caller's thread, in registration order, while
     * holding the model's lock.
     */
    protected synchronized void notifyAllClients(final Type type,
                                                 Object... args) {
        for (Iterator<WeakReference<Client>> it = mClients.iterator(); it
                .hasNext(); ) {
            final Client client = it.next().get();
            if (client == null) {
                it.remove();
                continue;
            }
            notifyClient(client, type, args);
        }

    }


    protected abstract void notifyClient(Client client, Type type, Object... args);


    protected abstract void handleMsg(Message msg);

}
