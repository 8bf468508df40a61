/*
 * Static wrappers around android.util.Log that write debug, info, warning and error messages under
 * one shared tag. A message is dropped when isPrint is false or the message is null; the
 * two-argument forms append a caller tag to the shared one.
 */
package com.dorrovik.bluetoothutils.utils;

import android.util.Log;

public final class BltLog {
    private static String defaultTag = "CrazyBlt";
    /**
     * Public and mutable, so any caller can silence or re-enable every method of this class at
     * runtime.
     */
    public static boolean isPrint = true;

    public static void d(String msg) {
        if (isPrint && msg != null) {
            Log.d(defaultTag, msg);
        }
    }

    public static void i(String msg) {
        if (isPrint && msg != null) {
            Log.i(defaultTag, msg);
        }
    }

    public static void w(String msg) {
        if (isPrint && msg != null) {
            Log.w(defaultTag, msg);
        }
    }

    public static void e(String msg) {
        if (isPrint && msg != null) {
            Log.e(defaultTag, msg);
        }
    }

    /**
     * The caller tag is joined to the base tag with an underscore, so tag "Scan" logs under
     * "CrazyBlt_Scan".
     */
    public static void d(String tag, String msg) {
        if (isPrint && msg != null) {
            Log.d(defaultTag + "_" + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isPrint && msg != null) {
            Log.i(defaultTag + "_" + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isPrint && msg != null) {
            Log.w(defaultTag + "_" + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isPrint && msg != null) {
            Log.e(defaultTag + "_" + tag, msg);
        }
    }
}
