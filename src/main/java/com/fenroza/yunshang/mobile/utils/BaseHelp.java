/*
 * Shows toasts on an activity, silently skipping a null or finishing activity and, for the text
 * overloads, text that StringUtil.isBlank rejects.
 */
package com.fenroza.yunshang.mobile.utils;

import android.app.Activity;
import android.widget.Toast;

public class BaseHelp {



    /**
     * The two-argument forms always use Toast.LENGTH_LONG; the three-argument forms pass timeLenth
     * straight through as the Toast duration.
     */
    public static void toast(Activity activity, String text) {
        if (activity == null || activity.isFinishing() || StringUtil.isBlank(text)) {
            return;
        }
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * resId is a string resource id that Toast resolves itself.
     */
    public static void toast(Activity activity, int resId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
    }

    public static void toast(Activity activity, int resId, int timeLenth) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, resId, timeLenth).show();
    }

    public static void toast(Activity activity, String text, int timeLenth) {
        if (activity == null || activity.isFinishing() || StringUtil.isBlank(text)) {
            return;
        }
        Toast.makeText(activity, text, timeLenth).show();
    }


}
