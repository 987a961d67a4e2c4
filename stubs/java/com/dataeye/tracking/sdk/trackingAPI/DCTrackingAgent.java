// Stand-in for DataEye's tracking agent (com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent), not rebuilt: tracks nothing.
package com.dataeye.tracking.sdk.trackingAPI;

import android.app.Activity;

public class DCTrackingAgent {
    public static void resume(Activity activity) {
    }

    public static void pause(Activity activity) {
    }
}
