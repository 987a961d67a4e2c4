// Stand-in for DataEye's tracking events (com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint), not rebuilt: events are reported nowhere.
package com.dataeye.tracking.sdk.trackingAPI;

public class DCTrackingPoint {
    public static void createAccount(String accountId) {
    }

    public static void login(String accountId) {
    }
}
