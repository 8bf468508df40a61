package com.alrilor.driver.utils;

import android.util.Log;

/**
 * Driver logging through android.util.Log; the one-argument forms use the driver's own tag.
 */
public class LogUtil {

    private static final String TAG = "DCDriver";

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
