/*
 * Runs tasks on the Android main thread through one Handler bound to the main Looper, created
 * lazily by a holder class.
 */
package com.galsadex.mworkstation.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程中工作
 */

public class UIThread implements PostExecutionThread {

    private final Handler handler;

    private UIThread() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static UIThread getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        /**
         * The JVM initialises the holder class only once, on first access, so concurrent callers
         * share one instance without locking.
         */
        private static final UIThread INSTANCE = new UIThread();
    }

    @Override
    public void post(Runnable runnable) {
        // Always queues the task, even when called from the main thread, so it runs after the
        // current message has finished.
        handler.post(runnable);
    }

    @Override
    public void post(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
