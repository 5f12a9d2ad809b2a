/*
 * Forwards messages to android.util.Log: log, debug and info take the caller's tag, while i, warn,
 * e and error use the tag "Try".
 */
package com.pelrorex.tryfits.common.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "Try";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
