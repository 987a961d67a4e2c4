// Stand-in for Umeng's analytics (com.umeng.analytics.MobclickAgent), not rebuilt: events are reported nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onError(Context context, String error) {
    }
}
