/*
 * Collects the IMEI and IMSI from TelephonyManager, each into its own list. Both getDeviceId and
 * getSubscriberId are called without a slot index, so each list holds at most one entry.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * IMEI and IMSI of the device's SIM slots; empty lists where the app may not read them.
 */
public class SimInfo {

    @SuppressWarnings("deprecation")
    public static List<String> getImeis(Context context) {
        List<String> imeis = new ArrayList<String>();
        try {
            addIfPresent(imeis, telephony(context).getDeviceId());
        } catch (Exception e) {
            // The failure is only logged at debug level, and the method still returns the empty
            // list.
            LogUtils.debug("imei not readable: " + e.getMessage());
        }
        return imeis;
    }

    public static List<String> getImsis(Context context) {
        List<String> imsis = new ArrayList<String>();
        try {
            addIfPresent(imsis, telephony(context).getSubscriberId());
        } catch (Exception e) {
            LogUtils.debug("imsi not readable: " + e.getMessage());
        }
        return imsis;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Null and empty identifiers are dropped, so the lists never hold blank entries.
     */
    private static void addIfPresent(List<String> list, String value) {
        if (value != null && value.length() > 0) {
            list.add(value);
        }
    }
}
