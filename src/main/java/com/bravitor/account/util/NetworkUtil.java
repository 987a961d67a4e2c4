/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Both
 * checks count a missing service, no active network, or a network that is not yet connected as
 * offline.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE", another network type name, or "NONE" when offline. */
    public static String getNetworkStatus(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is still connecting gives "NONE", not its type name.
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
