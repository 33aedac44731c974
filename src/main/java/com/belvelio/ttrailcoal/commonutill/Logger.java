/*
 * Wraps android.util.Log so each message goes out under one shared tag with a "( ) ] _____ "
 * prefix, and only when LOG_ENABLE is true. With both flags false as shown, every method returns
 * without logging or building a string.
 */
package com.belvelio.ttrailcoal.commonutill;

import android.util.Log;

/**
 * <h1>Logger</h1>
 * The class <code>Logger</code>  have the LOG_ENABLE/DETAIL_ENABLE
 * static final variables to enable/disable the logging .
 **/

public class Logger {
    private static final String TAG = "PCNREM- ";
    /**
     * As a compile-time constant false, every if (LOG_ENABLE) body is skipped, so buildMsg never
     * runs.
     */
    private static final boolean LOG_ENABLE = false;
    private static final boolean DETAIL_ENABLE = false;

    private Logger() {
    }

    /**
     * With DETAIL_ENABLE false, buildMsg("hi") returns "() ] _____ hi".
     */
    private static String buildMsg(String msg) {
        StringBuilder buffer = new StringBuilder();

        buffer.append("(");
        if (DETAIL_ENABLE) {
            final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            // The fixed index 4 depends on the exact call depth from a public method through
            // buildMsg. Calling buildMsg by another path would report a different frame.
            buffer.append(ste[4].getFileName()).append(":").append(ste[4].getLineNumber());
        }
        buffer.append(")");
        buffer.append(" ] _____ ");
        buffer.append(msg);
        return buffer.toString();

    }

    public static void v(String msg) {
        if (LOG_ENABLE) Log.v(TAG, buildMsg(msg));
    }

    public static void d(String msg) {
        if (LOG_ENABLE) Log.d(TAG, buildMsg(msg));
    }

    public static void i(String msg) {
        if (LOG_ENABLE) Log.i(TAG, buildMsg(msg));
    }

    public static void w(String msg) {
        if (LOG_ENABLE) Log.w(TAG, buildMsg(msg));
    }

    public static void w(String msg, Exception tr) {
        if (LOG_ENABLE) Log.w(TAG, buildMsg(msg), tr);
    }

    public static void e(String msg) {
        if (LOG_ENABLE) Log.e(TAG, buildMsg(msg));
    }

    public static void e(String msg, Exception tr) {
        if (LOG_ENABLE) Log.e(TAG, buildMsg(msg), tr);;
    }

}
