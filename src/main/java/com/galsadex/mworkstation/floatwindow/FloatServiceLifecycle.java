package com.galsadex.mworkstation.floatwindow;

import android.os.Handler;
import android.os.Looper;

/**
 * Show and hide actions that a service sends, by tag, to the float windows whose lifecycle it
 * owns (built with setIsServiceLifecycle(true)). They run on the main thread.
 */
public class FloatServiceLifecycle {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void sendOnShowAction(String tag) {
        sendAction(tag, true);
    }

    public static void sendOnHideAction(String tag) {
        sendAction(tag, false);
    }

    private static void sendAction(final String tag, final boolean show) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                FloatWindow window = FloatWindow.get(tag);
                if (window == null) {
                    return;
                }
                if (show) {
                    window.show();
                } else {
                    window.hide();
                }
            }
        });
    }
}
