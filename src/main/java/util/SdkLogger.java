package util;

import android.util.Log;

/**
 * Log of the camera device layer, under the tag "IvySdk".
 */
public final class SdkLogger {
    private static final String TAG = "IvySdk";

    private SdkLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
