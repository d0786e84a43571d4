/*
 * Carries a request code and a lazily created key-value map between the service and its callers.
 * Up to ten spent instances are kept in a static linked pool for reuse. obtain pops the pool head
 * under mPoolSync or allocates a new object. recycle clears the fields and pushes the instance
 * back, or drops it when the pool is full.
 */
package com.dornemex.eas.eclite.service;

import java.util.HashMap;
import java.util.Map;

/**
 * EcLite Service 上下传递数据的桥梁。Service 可以直接把需要传递的数据放到data里面去
 *
 */
public final class EcLiteServiceMessage {
    public int what;
    Map<String, Object> data;

    long when;

    /**
     * Link to the next pooled instance; it only has meaning while this instance sits in the pool.
     */
    EcLiteServiceMessage next;

    private static EcLiteServiceMessage mPool;
    private static Object mPoolSync = new Object();
    private static int mPoolSize = 0;
    private static final int MAX_POOL_SIZE = 10;

    /**
     * Creates a new ServiceMessage
     *
     * @return A ServiceMessage object from the global pool.
     */
    public static EcLiteServiceMessage obtain() {
        synchronized (mPoolSync) {
            if (mPool != null) {
                EcLiteServiceMessage m = mPool;
                mPool = m.next;
                m.next = null;
                mPoolSize--;
                return m;
            }
        }
        return new EcLiteServiceMessage();
    }

    /**
     * Resets what, when and data; next is left alone because recycle sets it right after.
     */
    void clearForRecycle() {
        what = 0;
        when = 0;
        data = null;
    }

    public Object get(String key) {
        // getData creates an empty map on first access, so a missing key simply returns null.
        return getData().get(key);
    }

    private Map<String, Object> getData() {
        if (data == null) {
            data = new HashMap<String, Object>();
        }
        return data;
    }

    public int getInt(String key) {
        Object val = getData().get(key);
        // Returns -1 for an absent or null value; a stored value that is not an Integer throws
        // ClassCastException.
        return val == null ? -1 : (Integer) val;
    }

    public String getString(String key) {
        return (String) getData().get(key);
    }

    public long getWhen() {
        return when;
    }

    public void put(String key, Object val) {
        getData().put(key, val);
    }

    public void putInt(String key, int val) {
        getData().put(key, val);
    }

    public void putString(String key, String val) {
        getData().put(key, val);
    }

    /**
     * Return a ServiceMessage instance to the global pool for reusing construction. You must not
     * touch the ServiceMessage after calling this function.
     */
    public void recycle() {
        synchronized (mPoolSync) {
            // With ten instances already pooled, the message is left for the garbage collector.
            if (mPoolSize < MAX_POOL_SIZE) {
                clearForRecycle();

                next = mPool;
                mPool = this;
                mPoolSize++;
            }
        }
    }

    @Override
    public String toString() {
        return "{ what=" + what + " when=" + when + " }";
    }
}
