// Stand-in for ByteDance's ad-tracking log (com.bytedance.applog.AppLog), not rebuilt: starts nothing.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static void init(Context context, InitConfig config) {
    }
}
