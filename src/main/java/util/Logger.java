/*
 * Sends error, debug and info messages to Logcat under one shared tag, so they can be filtered
 * together.
 */
package util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Launcher";

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }
}
