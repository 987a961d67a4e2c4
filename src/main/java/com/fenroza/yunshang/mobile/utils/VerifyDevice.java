package com.fenroza.yunshang.mobile.utils;

import android.content.Context;
import android.os.Build;

public class VerifyDevice {

    /** Whether this is an emulator rather than a phone (such devices may not take a master). */
    public static boolean verifyDevice(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }
}
