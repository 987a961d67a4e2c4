// Stand-in for ByteDance's game event reports (com.bytedance.applog.GameReportHelper), not rebuilt: events are reported nowhere.
package com.bytedance.applog;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
    }

    public static void onEventLogin(String userId, boolean success) {
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
                                       String currency, boolean success, int amount) {
    }
}
