/*
 * Reads the host app's package name, signing-certificate MD5 and version from PackageManager. Each
 * getter falls back to "" or 0 instead of throwing, so callers can put the result straight into a
 * request field.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bravitor.account.security.Md5Digest;

/**
 * The host app's identity as the account and pay servers see it.
 */
public class AppInfo {

    /** MD5 of the app's signing certificate, "" when it can't be read. */
    public static String getApkSign(Context context) {
        try {
            // Only signatures[0] is hashed. Any failure here, including an empty signatures array,
            // ends in the catch below.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Md5Digest.md5(info.signatures[0].toCharsString());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A failed lookup and a null versionName both give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Returns null instead of throwing when the package lookup fails; the version getters turn
     * that null into their defaults.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
