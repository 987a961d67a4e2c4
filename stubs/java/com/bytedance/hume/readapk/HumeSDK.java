// Stand-in for ByteDance's channel reader (com.bytedance.hume.readapk.HumeSDK), not rebuilt: the app carries no channel mark.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
