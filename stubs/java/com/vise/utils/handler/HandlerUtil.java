/* Stand-in for com.vise.utils.handler.HandlerUtil (vise utils library): runs work on the main thread. */
package com.vise.utils.handler;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
