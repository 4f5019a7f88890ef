/*
 * A static gate for debug logging. Every method ends in a debug-level or error-level
 * android.util.Log call under the tag AdSdk, or a given tag, and prints only while enabled is
 * true.
 */
package com.pelderix.ads;

import android.util.Log;

/**
 * The ad SDK's log, through android.util.Log; silent until setEnabled(true).
 */
public class Logger {
    private static final String TAG = "AdSdk";
    /**
     * volatile, so a setEnabled call on one thread is seen by log calls on other threads.
     */
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void d(String msg) {
        log(TAG, msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            // String.valueOf makes a null message print as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable throwable) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg), throwable);
        }
    }

    public static void log(String msg, Throwable throwable) {
        e(msg, throwable);
    }

    public static void error(String msg) {
        // Logs at error level with no throwable attached.
        e(msg, null);
    }

    public static void error(String msg, Throwable throwable) {
        e(msg, throwable);
    }
}
