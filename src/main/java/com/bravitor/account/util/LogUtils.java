package com.bravitor.account.util;

import android.util.Log;

/**
 * The account SDK's log; debug lines only in a debuggable host app (SdkInitializer.init).
 */
public class LogUtils {
    private static final String TAG = "YDAccount";
    static boolean debugEnabled;

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
