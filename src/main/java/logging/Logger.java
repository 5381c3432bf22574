/*
 * Writes root-check messages to logcat under one tag at four priorities; they do not reach
 * AppLog's on-screen buffer.
 */
package logging;

import android.util.Log;

/**
 * Root check messages, written to the platform log.
 */
public final class Logger {
    private static final String TAG = "RootCheck";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
