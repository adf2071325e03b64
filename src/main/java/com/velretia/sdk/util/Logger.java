package com.velretia.sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * SDK log output to logcat.
 */
public class Logger {
    private static final String TAG = "velretia";

    public static void init(Context context) {
        // Nothing to set up: every message goes to logcat.
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag == null || tag.length() == 0 ? TAG : tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logMessage(String msg) {
        log(TAG, msg);
    }
}
