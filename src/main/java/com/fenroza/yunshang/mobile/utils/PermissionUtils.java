/*
 * Checks and requests Android runtime permissions and sorts the outcome into three callbacks.
 * checkMorePermissions and onRequestMorePermissionsResult share one decision routine, decide,
 * which separates the denied permissions and asks the system whether any denied one warrants a
 * rationale. Requests cast the context to Activity, and toAppSetting lets a caller send the user
 * to grant permissions by hand.
 */
package com.fenroza.yunshang.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. The context passed to a request must be an Activity.
 */
public class PermissionUtils {

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Context context, String permission, int requestCode) {
        // The cast throws ClassCastException when the context is not an Activity; the answer comes
        // back to that activity's permission result callback with requestCode.
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }

    public static void requestMorePermissions(Context context, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    /**
     * All granted: onHasPermission. Else, when the user turned one down before (the system would
     * explain it): onUserHasAlreadyTurnedDown; otherwise onUserHasAlreadyTurnedDownAndDontAsk,
     * where asking is all that is left.
     */
    public static void checkMorePermissions(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        decide(context, permissions, callBack);
    }

    /** The same decision after the user answered a request; DontAsk then means "never ask again". */
    public static void onRequestMorePermissionsResult(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        decide(context, permissions, callBack);
    }

    /**
     * True only when at least one result exists and every one is granted; an empty array, as after
     * an interrupted request, counts as failure.
     */
    public static boolean isPermissionRequestSuccess(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the system settings page of this app. */
    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an Activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void decide(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> denied = new ArrayList<String>();
        boolean explain = false;
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                denied.add(permission);
                // One denied permission with a rationale is enough to choose the rationale
                // callback; a context that is not an Activity never gets one, so it falls to the
                // DontAsk branch.
                explain |= context instanceof Activity
                        && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
            }
        }
        // Only denied permissions are passed on: camera granted and microphone denied passes just
        // microphone.
        String[] deniedArray = denied.toArray(new String[0]);
        if (denied.isEmpty()) {
            callBack.onHasPermission();
        } else if (explain) {
            callBack.onUserHasAlreadyTurnedDown(deniedArray);
        } else {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(deniedArray);
        }
    }

    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }
}
