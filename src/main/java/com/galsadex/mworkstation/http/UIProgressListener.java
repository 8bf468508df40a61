package com.galsadex.mworkstation.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Progress of a body that ProgressHelper watches, moved to the main thread: onUIStart once at
 * the first bytes, onUIProgress for every step, onUIFinish when the body is done.
 */
public abstract class UIProgressListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    /**
     * Called on the thread that reads or writes the body; contentLength is -1 when unknown.
     */
    void onProgress(final long bytesRead, final long contentLength, final boolean done) {
        final boolean first = !started;
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (first) {
                    onUIStart(bytesRead, contentLength, done);
                }
                onUIProgress(bytesRead, contentLength, done);
                if (done) {
                    onUIFinish(bytesRead, contentLength, done);
                }
            }
        });
    }

    public abstract void onUIProgress(long bytesRead, long contentLength, boolean done);

    public void onUIStart(long bytesRead, long contentLength, boolean done) {
    }

    public void onUIFinish(long bytesRead, long contentLength, boolean done) {
    }
}
