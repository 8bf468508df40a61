/* Stand-in for ViseLog (com.vise.log, vise logging library): the calls the app makes, written through android.util.Log. */
package com.vise.log;

import android.util.Log;

public final class ViseLog {

    private static boolean allowLog = true;

    private ViseLog() {
    }

    /** Turns the output on or off (set up once by the app at start). */
    public static void setAllowLog(boolean allow) {
        allowLog = allow;
    }

    public static void e(Object message) {
        if (allowLog) {
            Log.e(callerTag(), message instanceof Throwable ? Log.getStackTraceString((Throwable) message) : String.valueOf(message));
        }
    }

    /** Message followed by the arguments; a trailing Throwable is logged with its stack trace. */
    public static void e(String message, Object... args) {
        if (!allowLog) {
            return;
        }
        StringBuilder text = new StringBuilder(String.valueOf(message));
        Throwable throwable = null;
        for (int i = 0; i < args.length; i++) {
            if (i == args.length - 1 && args[i] instanceof Throwable) {
                throwable = (Throwable) args[i];
            } else {
                text.append(' ').append(args[i]);
            }
        }
        Log.e(callerTag(), text.toString(), throwable);
    }

    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String className = stack.length > 2 ? stack[2].getClassName() : ViseLog.class.getName();
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
