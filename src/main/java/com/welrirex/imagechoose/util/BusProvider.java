package com.welrirex.imagechoose.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one event bus of the image chooser: screens, fragments and presenters talk over it.
 */
public final class BusProvider {
    private static final MainBus BUS = new MainBus();

    private BusProvider() {
    }

    public static MainBus getInstance() {
        return BUS;
    }

    public static class MainBus extends Bus {
        private final Handler mMainThread = new Handler(Looper.getMainLooper());

        MainBus() {
            super(ThreadEnforcer.ANY);
        }

        /** Posts on the main thread: at once when called there, else queued on it. */
        public void postOnMain(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                post(event);
            } else {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        post(event);
                    }
                });
            }
        }
    }
}
