/*
 * Holds one process-wide Otto bus built with ThreadEnforcer.ANY, so registration and posting work
 * from any thread. Both getters return that same bus and rebuild it if the field is null. The
 * static wrappers catch any exception, log it and go on, so callers never see a bus failure. The
 * subclass adds postOnMain, which makes subscribers run on the main thread no matter which thread
 * posts.
 */
package com.melvenix.android.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.galvonex.utils.YZJLog;

public final class BusProvider {
    private static AndroidBus bus = new AndroidBus(ThreadEnforcer.ANY);

    public static AndroidBus getInstance() {
        // Rebuilds with the same enforcer, so a recreated bus behaves like the first one but has
        // no earlier registrations.
        if (bus == null) {
            bus = new AndroidBus(ThreadEnforcer.ANY);
        }
        return bus;
    }

    public static AndroidBus getBusInAny() {
        // Same body as getInstance; both return the same instance.
        if (bus == null) {
            bus = new AndroidBus(ThreadEnforcer.ANY);
        }
        return bus;
    }

    private BusProvider() {
    }

    public static void unregister(Object obj) {
        try {
            getInstance().unregister(obj);
        } catch (Exception e) {
            YZJLog.e("BusProvider", e.getMessage());
        }
    }

    public static void register(Object obj) {
        try {
            getInstance().register(obj);
        } catch (Exception e) {
            YZJLog.e("BusProvider", e.getMessage());
        }
    }

    public static void post(Object obj) {
        try {
            getInstance().post(obj);
        } catch (Exception e) {
            YZJLog.e("BusProvider", e.getMessage());
        }
    }

    public static void postOnMain(Object obj) {
        try {
            getInstance().postOnMain(obj);
        } catch (Exception e) {
            YZJLog.e("BusProvider", e.getMessage());
        }
    }

    public static class AndroidBus extends Bus {
        public AndroidBus() {
        }

        public AndroidBus(ThreadEnforcer enforcer) {
            super(enforcer);
        }

        public AndroidBus(ThreadEnforcer enforcer, String identifier) {
            super(enforcer, identifier);
        }

        public AndroidBus(String identifier) {
            super(identifier);
        }

        /**
         * Each bus owns a handler bound to the main looper, which postOnMain uses from other
         * threads.
         */
        private final Handler mainThread = new Handler(Looper.getMainLooper());

        public void postOnMain(final Object event) {
            // On the main thread the event is delivered before this returns; from other threads it
            // is queued and delivered later, after the caller has moved on.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        AndroidBus.this.post(event);
                    }
                });
            }
        }
    }
}
