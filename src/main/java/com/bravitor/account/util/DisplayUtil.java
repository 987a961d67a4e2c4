package com.bravitor.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.regex.Pattern;

/**
 * Screen orientation and dialog sizing of the SDK's screens, and the form rules of its inputs.
 */
public class DisplayUtil {

    // What the callers check with each validator (the error text they show names the field):
    // isValidPassword and isStrongPassword check account names (and RetrievePasswordFragment's
    // new password), isValidUsername checks passwords.
    private static final Pattern ACCOUNT = Pattern.compile("[A-Za-z0-9_]{6,20}");
    private static final Pattern PASSWORD = Pattern.compile("[\\x21-\\x7E]{6,20}");

    /** 0 landscape, 1 portrait (YDAccount.ORIENTATION_*); other values leave it to the system. */
    public static void setOrientation(Activity activity, int orientation) {
        if (orientation == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Sizes the activity's window to the given fractions of the screen. */
    public static void setDialogSize(Activity activity, double widthRatio, double heightRatio) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.width = (int) (getScreenWidth(activity) * widthRatio);
        params.height = (int) (getScreenHeight(activity) * heightRatio);
        activity.getWindow().setAttributes(params);
    }

    public static void setDialogWidth(Activity activity, double widthRatio) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.width = (int) (getScreenWidth(activity) * widthRatio);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        activity.getWindow().setAttributes(params);
    }

    public static void setDialogFullWidth(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        activity.getWindow().setAttributes(params);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Shown in the password field for a remembered account; logging in with it sends the stored password. */
    public static String getMaskPassword() {
        return "********";
    }

    public static boolean isValidPassword(String text) {
        return ACCOUNT.matcher(text).matches();
    }

    public static boolean isValidUsername(String text) {
        return PASSWORD.matcher(text).matches();
    }

    public static boolean isStrongPassword(String text) {
        return ACCOUNT.matcher(text).matches();
    }
}
