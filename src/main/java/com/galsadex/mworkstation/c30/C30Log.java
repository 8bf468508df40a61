/*
 * Wraps android.util.Log behind the static isPrint switch; nothing is written while it is false.
 * One-argument forms log under "C30Log", two-argument forms under "C30Log_" plus sourc, and the
 * argument named tag is written as the message, which is skipped when null.
 */
package com.galsadex.mworkstation.c30;

import android.util.Log;

public final class C30Log {
    /**
     * Starts false and is public, so output appears only after a caller sets it.
     */
    public static boolean isPrint = false;//是否已经开启log打印
    private static String defaultTag = "C30Log";


    public static void d(String tag) {

        if (isPrint && null != tag) {
            Log.d(defaultTag, tag);
        }
    }

    public static void i(String tag) {
        if (isPrint && null != tag) {
            Log.i(defaultTag, tag);
        }
    }

    public static void w(String tag) {
        if (isPrint && null != tag) {
            Log.w(defaultTag, tag);
        }
    }

    public static void e(String tag) {
        if (isPrint && null != tag) {
            Log.e(defaultTag, tag);
        }
    }

    // ////////////////////////指定tag////////////////////////////////


    public static void d(String sourc ,String tag) {

        if (isPrint && null != tag) {
            Log.d(defaultTag + "_" + sourc,tag);
        }
    }

    public static void i(String sourc,String tag) {
        if (isPrint && null != tag) {
            Log.i(defaultTag + "_" + sourc, tag);
        }
    }

    public static void w(String sourc,String tag) {
        if (isPrint && null != tag) {
            Log.w(defaultTag + "_" + sourc, tag);
        }
    }

    public static void e(String sourc,String tag) {
        if (isPrint && null != tag) {
            Log.e(defaultTag + "_" + sourc, tag);
        }
    }
}
