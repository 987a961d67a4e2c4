/*
 * Writes the pay SDK's debug and info lines under the tag YDPay. Nothing here turns the log off
 * again, so once enabled it stays on for the process.
 */
package com.bravitor.account.util;

import android.util.Log;

/**
 * The pay SDK's log: silent until PayManager.init enables it.
 */
public class Logger {
    private static final String TAG = "YDPay";
    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }
}
