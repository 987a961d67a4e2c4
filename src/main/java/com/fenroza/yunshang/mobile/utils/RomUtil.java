package com.fenroza.yunshang.mobile.utils;

import android.os.Build;

public class RomUtil {

    /** Whether the system is Huawei's EMUI. */
    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.BRAND);
    }
}
