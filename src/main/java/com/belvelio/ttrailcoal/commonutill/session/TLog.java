/*
 * Writes each timeout message to Logcat at debug level under one fixed tag, with no enable switch.
 */
package com.belvelio.ttrailcoal.commonutill.session;

import android.util.Log;

/**
 * <h1>TLog</h1>
 * TimeOut Logger
 */

public class TLog {

    private static final String TAG = "Timeout Events";

    private TLog() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
