/*
 * Keeps weakly referenced clients and notifies them of service updates. Cleared references are
 * pruned whenever the list is walked, and subclasses decide how one client is notified through
 * notifyClient. Background work reaches the main thread through mUiHandler and handleMsg, and
 * delayed notifications use the same handler.
 */
package com.melvenix.android.bizservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 所有服务的基类 <br/>
 *
 * @param <Client> 使用这个服务的客户端
 * @param <Type>   服务更新或通知客户端的类型
 */
public abstract class BaseService<Client, Type> {
    /**
     * With weak references, a client can be garbage collected without unregistering. Its empty
     * entry is dropped on the next register, unregister or notify pass.
     */
    protected List<WeakReference<Client>> mClients = Collections.synchronizedList(new LinkedList<WeakReference<Client>>());

    /**
     * 用于将服务的内部子线程变更的内容通知到客户端 UI 线程
     */
    protected Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            BaseService.this.handleMsg(msg);
        }
    };

    protected abstract void handleMsg(Message msg);

    /**
     * 注册客户，注册后客户端收听到回调通知
     */
    public synchronized void register(Client client) {
        if (client == null) {
            return;
        }
        // Clients are compared by identity, so registering the same object twice keeps one entry.
        Iterator<WeakReference<Client>> it = mClients.iterator();
        while (it.hasNext()) {
            Client c = it.next().get();
            if (c == null) {
                it.remove();
                continue;
            }

            // already exists
            if (c == client) {
                return;
            }
        }
        mClients.add(new WeakReference<Client>(client));
    }

    /**
     * 注销客户，注销后客户端不再收听到回调通知
     */
    public synchronized void unregister(Client client) {
        Iterator<WeakReference<Client>> it = mClients.iterator();
        while (it.hasNext()) {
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
     * The arguments are captured now, but the client list is read only when the runnable fires
     * after delayTime milliseconds.
     */
    protected synchronized void notifyAllClientsDelay(int delayTime, final Type type, final Object... args) {
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyAllClients(type, args);
            }
        }, delayTime);
    }

    /**
     * 通知所有的客户端
     */
    protected synchronized void notifyAllClients(Type type, Object... args) {
        try {
            Iterator<WeakReference<Client>> it = mClients.iterator();
            while (it.hasNext()) {
                Client c = it.next().get();
                if (c == null) {
                    it.remove();
                    continue;
                }

                // An exception from notifyClient ends this pass, so later clients miss this
                // update. The exception is printed, not rethrown.
                notifyClient(c, type, args);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 通知单个客户
     */
    protected abstract void notifyClient(Client client, Type type, Object... args);

    public interface IBaseCallback {

    }
}
