package com.galsadex.mworkstation.utils;

/**
 * Runs work on the thread that presents results (the UI thread).
 */
public interface PostExecutionThread {

    void post(Runnable runnable);

    void post(Runnable runnable, long delayMillis);
}
