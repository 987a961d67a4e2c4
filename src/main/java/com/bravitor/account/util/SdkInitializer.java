package com.bravitor.account.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SdkInitializer {

    /** Turns the SDK's debug log on when the host app is a debuggable build. */
    public static void init(Context context) {
        LogUtils.debugEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
