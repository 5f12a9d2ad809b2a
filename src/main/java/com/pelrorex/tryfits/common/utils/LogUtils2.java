/*
 * Debug-level logging to android.util.Log, under the tag "Try" or under the tag the caller gives.
 */
package com.pelrorex.tryfits.common.utils;

import android.util.Log;

public class LogUtils2 {
    private static final String TAG = "Try";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
