/*
 * Wraps android.util.Log behind one static switch that starts on; while it is off, d, i and e drop
 * every message.
 */
package com.solnevik.core.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Tag used by the one-argument d.
     */
    private static final String TAG = "SolneVikSdk";

    private static boolean isLog = true;

    public static void setLogEnable(boolean logEnable) {
        isLog = logEnable;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            // String.valueOf logs a null message as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
