/*
 * Resolves SDK resource ids by name and type against the package stored by init. init must run
 * before any getter, because find reads the static context it sets.
 */
package com.bravitor.account.util;

import android.content.Context;

/**
 * Finds the SDK's resources (yd_*, ydpay_*) by name in the package given to init.
 */
public class ResourceUtil {
    private static Context appContext;
    private static String packageName;

    public static void init(Context context, String resourcePackage) {
        // Storing the application context keeps the static field from holding on to a calling
        // activity.
        appContext = context.getApplicationContext();
        packageName = resourcePackage;
    }

    private static int find(String name, String type) {
        // getIdentifier returns 0 when the package has no resource of that name and type, so
        // callers get 0 instead of an exception.
        return appContext.getResources().getIdentifier(name, type, packageName);
    }

    public static int getLayoutResId(String name) {
        return find(name, "layout");
    }

    public static int getIdResId(String name) {
        return find(name, "id");
    }

    public static int getStringResId(String name) {
        return find(name, "string");
    }

    public static int getDrawableResId(String name) {
        return find(name, "drawable");
    }
}
